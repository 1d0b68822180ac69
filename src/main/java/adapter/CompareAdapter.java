/*
 * Feeds an expandable list with one group per entry of categories, and takes the children of group
 * g from data[g]. Group rows show the category title and pass the category's state straight to the
 * progress bar's visibility. Child rows are either a verse-count row (title plus countText) or a
 * word row (the word, plus the title as a hint when the row has related words). setData swaps the
 * whole table and redraws, while categories stay fixed, so the group count never changes.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsavik.R;

import common.SearchResult;
import util.ComparisonCategory;

/**
 * The compare list: one group per category, its children from the same slot of data. A null
 * slot has no children.
 */
public class CompareAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final ComparisonCategory[] categories;
    private SearchResult[][] data;

    public CompareAdapter(Context context, SearchResult[][] data, ComparisonCategory[] categories) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.categories = categories;
    }

    public void setData(SearchResult[][] data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return categories.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // data may be null or shorter than categories, for example before results arrive. With 3
        // categories and data of length 2, group 2 reports 0 children instead of indexing past the
        // array.
        if (data == null || groupPosition >= data.length || data[groupPosition] == null)
            return 0;
        return data[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no bounds or null check here, so positions are expected to stay within the
        // counts that getChildrenCount reported.
        return data[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // These ids are unique only within a group, and hasStableIds returning false tells the
        // list not to rely on them across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused and only a missing one is inflated, so every field below is
        // set on each call to overwrite what the last group left.
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.compare_group, parent, false);

        ComparisonCategory category = categories[groupPosition];
        ((TextView) view.findViewById(R.id.TVcompareGroupTitle)).setText(category.title);
        // the bar shows the category's search state
        ProgressBar progressBar = view.findViewById(R.id.PBcompareGroup);
        // state already holds a View visibility constant, so it is used unchanged.
        progressBar.setVisibility(category.state);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.compare_child, parent, false);

        SearchResult item = data[groupPosition][childPosition];
        TextView text = view.findViewById(R.id.TVcompareChildText);
        TextView detail = view.findViewById(R.id.TVcompareChildDetail);

        String detailText = null;
        // A word row keeps verseCount -1 even after loadWords gives it a title. Such a row falls
        // to the else branch and shows its word with that title as the detail.
        if (item.title != null && item.verseCount != -1) {
            // verse count row
            text.setText(item.title);
            detailText = item.countText;
        } else {
            text.setText(item.word);
            // the row holding the words hints that a tap lists them
            if (item.relatedWords != null && !item.relatedWords.isEmpty())
                detailText = item.title;
        }

        // Both branches set the visibility, so a recycled view hidden by an earlier row shows
        // again when this row has detail text.
        if (detailText == null || detailText.isEmpty()) {
            detail.setVisibility(View.GONE);
        } else {
            detail.setVisibility(View.VISIBLE);
            detail.setText(detailText);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
