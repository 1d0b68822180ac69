/*
 * Binds search results to statistics_item rows showing each word and its count, reusing recycled
 * views.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melsavik.R;

import java.util.List;

import common.SearchResult;

/**
 * Rows of the statistics list: a word and how many times it was searched (hidden when 0).
 */
public class ResultsAdapter extends ArrayAdapter {

    public ResultsAdapter(Activity activity, List list) {
        super(activity, R.layout.statistics_item, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(getContext()).inflate(R.layout.statistics_item, parent, false);

        // The adapter is raw, so every item must be a SearchResult or this cast throws
        // ClassCastException.
        SearchResult item = (SearchResult) getItem(position);
        ((TextView) view.findViewById(R.id.TVstatisticsWord)).setText(item.word);

        TextView count = view.findViewById(R.id.TVstatisticsCount);
        // A count of zero or less hides the count view, and the VISIBLE branch restores a recycled
        // view hidden this way.
        if (item.count > 0) {
            count.setVisibility(View.VISIBLE);
            count.setText(String.valueOf(item.count));
        } else {
            count.setVisibility(View.GONE);
        }
        return view;
    }
}
