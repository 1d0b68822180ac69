/*
 * Drives the comparison side menu of MainActivity. A typed number or a tapped table row starts a
 * search whose results fill four groups of compareAdapter. The tests read those groups back
 * through words() and getChild. storeWord seeds the Firestore collections the search reads,
 * loaded() is the wait every comparison ends with, and tapChild opens the dialog a group's row
 * shows. WordSearchTask is also run directly, to show that results for a stale search id are
 * dropped.
 */
package com.melsavik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.SearchResult;
import common.Verse;

/** Jobs 6 and 7: comparing a value with the Bible, its verses and other users' words. */
@RunWith(RobolectricTestRunner.class)
public class CompareTest {
    static void storeWord(String collection, String word, int times, int normal) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("word", word);
        doc.put("times", times);
        doc.put("Normal", normal);
        FirebaseFirestore.getInstance().collection(collection).document().set(doc);
    }

    static ExpandableListView compare(MainActivity a) {
        return a.getSlidingMenu().findViewById(R.id.ELVcompare);
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    /**
     * Collects each child's word in adapter order, so a whole group compares as one list string.
     */
    static List<String> words(MainActivity a, int group) {
        List<String> words = new ArrayList<>();
        for (int c = 0; c < a.compareAdapter.getChildrenCount(group); c++)
            words.add(((SearchResult) a.compareAdapter.getChild(group, c)).word);
        return words;
    }

    /**
     * All four groups must reach state 8 and the menu must be open. Either one alone can hold
     * while results are still arriving.
     */
    static boolean loaded(MainActivity a) {
        for (int g = 0; g < 4; g++)
            if (a.comparisonCategories[g].state != 8)
                return false;
        return a.getSlidingMenu().isMenuShowing();
    }

    /** Types a whole number, as Hebrew standard, taps Calculate and waits for the comparison. */
    static void compareNumber(MainActivity a, String number) {
        ((Spinner) a.findViewById(R.id.spinner1)).setSelection(2);
        ((EditText) a.findViewById(R.id.editText1)).setText(number);
        // Results are checked only after loaded() holds, because the search completes off the
        // calling thread.
        a.calcButton.performClick();
        Ui.waitUntil(() -> loaded(a));
    }

    /** Taps a group, then the child; returns the dialog the child opened. */
    static Dialog tapChild(MainActivity a, int group, int child) {
        ExpandableListView list = compare(a);
        // The group is expanded first; until then its children have no flat list position to
        // click.
        list.performItemClick(null, list.getFlatListPosition(
                ExpandableListView.getPackedPositionForGroup(group)), group);
        Ui.idle();
        assertTrue(list.isGroupExpanded(group));
        list.performItemClick(null, list.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(group, child)), child);
        Ui.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void typedNumberOrTappedRowOpensComparison() {
        MainActivity a = Ui.start();
        storeWord("hebwords", "חשכה", 3, 813);
        storeWord("hebwords", "נדיר", 1, 813);
        ExpandableListView list = compare(a);
        // Before any search the groups are empty, so tapping group 3 does not expand it.
        list.performItemClick(null, 3, 3);
        assertFalse(list.isGroupExpanded(3));

        compareNumber(a, "813");
        assertEquals("813 : ", text(a.getSlidingMenu().findViewById(R.id.TVwordAndValueS)));
        // Group 0 holds a single placeholder row when nothing matches, not an empty list.
        assertEquals("[" + a.getString(R.string.no_words_was_found) + "]", words(a, 0).toString());
        assertEquals("[החשך]", words(a, 1).toString());
        assertEquals(4, a.compareAdapter.getChildrenCount(2));
        // Group 2 has four rows, and here only the first has a count. countText is "x" followed by
        // the count.
        int[] counts = {1, 0, 0, 0};
        for (int c = 0; c < 4; c++) {
            SearchResult row = (SearchResult) a.compareAdapter.getChild(2, c);
            assertEquals(counts[c], row.count);
            assertEquals("x" + counts[c], row.countText);
        }
        // נדיר, stored once, is left out, while חשכה, stored three times, is listed.
        assertEquals("[חשכה]", words(a, 3).toString());
        list.performItemClick(null, 3, 3);
        assertTrue(list.isGroupExpanded(3));

        a.getSlidingMenu().hideMenu();
        Ui.calculate(a, "אורה", 2);
        Ui.idle();
        ListView table = Ui.table(a);
        // Tapping a table row compares that row's value: א1+ו6+ר200+ה5 = 212.
        table.performItemClick(table.getChildAt(0), 0, 0);
        // The title check keeps the wait from ending on the earlier 813 results, which already
        // satisfy loaded().
        Ui.waitUntil(() -> loaded(a) && text(a.getSlidingMenu().findViewById(R.id.TVwordAndValueS)).equals("212 : אורה"));
        assertEquals("[האור]", words(a, 0).toString());
    }

    @Test
    public void versesOfACountAndWordsOfAGroup() {
        MainActivity a = Ui.start();
        compareNumber(a, "813");

        Dialog dialog = tapChild(a, 2, 0);
        ListView verses = dialog.findViewById(R.id.LVverses);
        assertEquals(1, verses.getCount());
        String verse = "ויאמר אלהים יהי אור ויהי אור";
        assertEquals(verse, ((Verse) verses.getItemAtPosition(0)).text);
        // The dialog title ends with the value it was opened for.
        assertTrue(text(dialog.findViewById(R.id.TVtitleVD)).endsWith(" : 813"));

        verses.performItemClick(verses.getChildAt(0), 0, 0);
        Ui.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(verse, text((TextView) popup.getContentView()));

        // The long-click listener is called directly, and it copies the verse text to the
        // clipboard.
        verses.getOnItemLongClickListener().onItemLongClick(verses, verses.getChildAt(0), 0, 0);
        ClipboardManager clip = a.getSystemService(ClipboardManager.class);
        assertEquals(verse, clip.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.dismiss();
        Ui.idle();
        // Dismissing first means the next latest dialog is the new one.
        verses = tapChild(a, 1, 0).findViewById(R.id.LVverses);
        assertEquals(1, verses.getCount());
        assertEquals("החשך", ((Verse) verses.getItemAtPosition(0)).text);
    }

    @Test
    public void bibleListByMethodAndPlaceholder() {
        MainActivity a = Ui.start();
        String none = a.getString(R.string.no_words_was_found);
        Object[][] cases = {
                {"646", 2, "[אלהים]"}, {"646", 3, "[" + none + "]"},
                {"86", 0, "[אלהים]"}, {"86", 2, "[" + none + "]"},
                {"302", 4, "[והארץ, בקר]"}, {"302", 2, "[בקר]"}, {"1112", 5, "[" + none + "]"}};
        for (Object[] c : cases) {
            // Each case is a value, a method and the expected words. Placeholder rows carry value
            // "", and every other row carries the searched value.
            List<?> rows = a.loadWordsFromBible(new SearchResult((String) c[0], "", "", -1), (Integer) c[1]);
            List<String> words = new ArrayList<>();
            for (Object r : rows) {
                SearchResult row = (SearchResult) r;
                words.add(row.word);
                assertEquals(row.word.equals(none) ? "" : c[0], row.value);
            }
            // The message names the failing case as value@method.
            assertEquals(c[0] + "@" + c[1], c[2], words.toString());
        }
    }

    @Test
    public void searchPacksFourSlotsForTheCurrentSearchOnly() {
        MainActivity a = Ui.start();
        storeWord("hebwords", "ראשון", 2, 302);
        storeWord("hebwords", "שני", 5, 302);
        storeWord("hebwords", "מעט", 1, 302);
        storeWord("engwords", "english", 9, 302);
        storeWord("hebwords", "אחר", 9, 303);
        SearchResult word = new SearchResult("302", "x", "", -1);

        // A search id one below the current one is stale, so its results are dropped and the menu
        // stays closed.
        new WordSearchTask(a, word, 2, a.searchId - 1).run();
        Ui.idle();
        assertFalse(a.getSlidingMenu().isMenuShowing());

        new WordSearchTask(a, word, 2, a.searchId).run();
        Ui.waitUntil(() -> a.getSlidingMenu().isMenuShowing());
        assertEquals("[והארץ, בקר]", words(a, 0).toString());
        SearchResult first = (SearchResult) a.compareAdapter.getChild(0, 0);
        // Group 0's first row is titled as words with the value and carries its two related
        // verses.
        assertEquals(a.getString(R.string.words_with_value), first.title);
        assertEquals(2, first.relatedWords.size());
        assertEquals("בקר", ((Verse) first.relatedWords.get(1)).text);
        assertEquals("[בקר]", words(a, 1).toString());
        assertEquals(4, a.compareAdapter.getChildrenCount(2));
        assertEquals("302", ((SearchResult) a.compareAdapter.getChild(2, 3)).value);
        // Group 3 keeps only Hebrew words of value 302 stored more than once. מעט (once), english
        // (other collection) and אחר (303) are left out.
        assertEquals("[ראשון, שני]", words(a, 3).toString());
        assertEquals(2, ((SearchResult) a.compareAdapter.getChild(3, 0)).relatedWords.size());
    }
}
