package common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.melsavik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row: a word with its value in the table, a compared word, or a verse count. verseCount -1
 * marks a word row.
 */
public class SearchResult {
    public int type;
    public String header;
    public String title;
    public String value;
    public String word;
    public String category;
    public int count;
    public String countText;
    public int verseCount;
    // -1 until the row is painted to match another row
    public int color = -1;
    public Drawable background;
    // Verse rows shown by the verses dialog
    public List relatedWords = new ArrayList();

    public SearchResult() {
    }

    public SearchResult(String value, String word, String category, int verseCount) {
        this.value = value;
        this.word = word;
        this.category = category;
        this.verseCount = verseCount;
    }

    public SearchResult(String value, String word, String category, int verseCount, int count) {
        this(value, word, category, verseCount);
        this.count = count;
    }

    /**
     * Takes the words of rows as Verse rows of this one, so a tap lists them in the verses
     * dialog. Placeholder rows (no value) are skipped.
     */
    public void loadWords(Context context, List rows) {
        List words = new ArrayList();
        if (rows != null) {
            for (Object o : rows) {
                if (!(o instanceof SearchResult))
                    continue;
                SearchResult row = (SearchResult) o;
                if (row.value == null || row.value.isEmpty())
                    continue;
                Verse verse = new Verse();
                verse.text = row.word;
                words.add(verse);
            }
        }
        relatedWords = words;
        title = context.getString(R.string.words_with_value);
    }

    /**
     * Equal to a row with the same value and word, and to a String equal to word.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof String)
            return o.equals(word);
        if (!(o instanceof SearchResult))
            return false;
        SearchResult other = (SearchResult) o;
        return same(value, other.value) && same(word, other.word);
    }

    // by word only, so it agrees with both kinds of equality
    @Override
    public int hashCode() {
        return word == null ? 0 : word.hashCode();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
