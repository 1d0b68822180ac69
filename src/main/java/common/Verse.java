package common;

import android.content.Context;

/**
 * One verse row (or a word shown as one): null fields are left out where shown.
 */
public class Verse {
    public String bookName;
    public String chapterNumber;
    public String verseNumber;
    public String text;

    /**
     * The text the verse popup shows: the verse trimmed, "" for null.
     */
    public static String formatText(String text, Context context) {
        if (text == null)
            return "";
        return text.trim();
    }
}
