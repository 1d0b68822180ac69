/*
 * Binds each Verse to a verse_item row, reusing a view the list hands back instead of inflating a
 * new one.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melsavik.R;

import java.util.List;

import common.Verse;

/**
 * Rows of the verses dialog: "book chapter:verse" (hidden without a book) and the text.
 */
public class VersesAdapter extends ArrayAdapter<Verse> {

    public VersesAdapter(Activity activity, List<Verse> verses) {
        super(activity, R.layout.verse_item, verses);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(getContext()).inflate(R.layout.verse_item, parent, false);

        Verse verse = getItem(position);
        TextView reference = view.findViewById(R.id.TVverseReference);
        TextView text = view.findViewById(R.id.TVverseText);

        // Word rows built by SearchResult.loadWords carry only text and no book, so they show the
        // text alone.
        if (verse.bookName == null || verse.bookName.isEmpty()) {
            reference.setVisibility(View.GONE);
        } else {
            // VISIBLE is set again because a recycled view may have been hidden by an earlier
            // verse that had no book.
            reference.setVisibility(View.VISIBLE);
            // For example, book "Ruth", chapter "1" and verse "16" give "Ruth 1:16".
            reference.setText(verse.bookName + " " + verse.chapterNumber + ":" + verse.verseNumber);
        }
        text.setText(verse.text);
        return view;
    }
}
