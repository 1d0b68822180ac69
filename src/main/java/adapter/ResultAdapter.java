package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melsavik.R;

import java.util.List;

import common.SearchResult;

/**
 * Rows of the results table: value and word, on the row's match color when it has one.
 */
public class ResultAdapter extends ArrayAdapter<SearchResult> {
    private final int layout;
    private final LayoutInflater inflater;

    public ResultAdapter(Context context, int layout, List<SearchResult> list) {
        super(context, layout, list);
        this.layout = layout;
        this.inflater = LayoutInflater.from(context);
    }

    public static class ViewHolder {
        // set once the view was collapsed for a deleted row; such a view is not reused
        public boolean deleted;
        public TextView value;
        public TextView word;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = view == null ? null : (ViewHolder) view.getTag();
        if (holder == null || holder.deleted) {
            view = inflater.inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.value = view.findViewById(R.id.textView1);
            holder.word = view.findViewById(R.id.textView2);
            view.setTag(holder);
        }

        SearchResult item = getItem(position);
        holder.value.setText(item.value);
        holder.word.setText(item.word);
        // null clears the color of a recycled row
        view.setBackground(item.background);
        return view;
    }
}
