/*
 * Exercises the main screen end to end through a started MainActivity. Calculating adds a row to
 * the top of the table, and menu toggles, long presses, ads, stored words and restarts all follow
 * from that. menu() builds the options menu as the activity would, and tap() selects an item and
 * drains the main looper so toasts and dialogs exist before the asserts. add() is the usual way in
 * because it waits for the row a calculation posts, and docs() reads back what was written to
 * Firestore.
 */
package com.melsavik;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.SearchResult;

/** Jobs 2-20 of the main screen, one test each, through the started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The options menu as the activity builds and prepares it. */
    static Menu menu(MainActivity a) {
        Menu menu = new RoboMenu(a);
        a.getMenuInflater().inflate(R.menu.main, menu);
        // Preparing sets the checked states from the saved toggles, which
        // togglesAreSavedAndExplained reads on a freshly built menu.
        a.onPrepareOptionsMenu(menu);
        return menu;
    }

    static void tap(MainActivity a, Menu menu, int id) {
        a.onOptionsItemSelected(menu.findItem(id));
        Ui.idle();
    }

    /** Ui.calculate, then waits for the row it posts (it may return as the worker ends). */
    static void add(MainActivity a, String text, int method, int rows) {
        Ui.calculate(a, text, method);
        Ui.waitUntil(() -> Ui.table(a).getCount() == rows);
        // The extra 50 ms lets work posted just after the row run before the test looks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static SearchResult row(MainActivity a, int i) {
        return (SearchResult) Ui.table(a).getItemAtPosition(i);
    }

    /**
     * Reads get().getResult() straight away, without waiting on the task.
     */
    static List<Map<String, Object>> docs(String collection) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (DocumentSnapshot doc : FirebaseFirestore.getInstance().collection(collection).get().getResult())
            list.add(doc.getData());
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog d) {
        return String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void calculatedWordTopsTheTableAndClearsTheInput() {
        MainActivity a = Ui.start();
        // Quokka by ordinal is 17+21+15+11+11+1 = 76. דבורה with zeros dropped is 4+2+6+2+5 = 19.
        add(a, "Quokka", 1, 1);
        add(a, "דבורה", 4, 2);

        // The newest row is at position 0, and earlier rows move down.
        View top = Ui.table(a).getChildAt(0);
        assertEquals("19", text(top, R.id.textView1));
        assertEquals("דבורה", text(top, R.id.textView2));
        assertEquals("76", row(a, 1).value);
        assertEquals("Quokka", row(a, 1).word);
        assertEquals("", ((EditText) a.findViewById(R.id.editText1)).getText().toString());
    }

    @Test
    public void badInputIsRefusedWithoutARow() {
        MainActivity a = Ui.start();
        EditText input = a.findViewById(R.id.editText1);
        // No animation runs before the empty tap, so the one counted afterwards is the one the
        // refusal starts.
        assertTrue(shadowOf(input).getAnimations().isEmpty());
        a.calcButton.performClick();
        Ui.idle();
        assertEquals(a.getString(R.string.you_need_to_enter_some_text_), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(input).getAnimations().size());

        String invalid = a.getString(R.string.please_enter_valid_input_);
        // "!!" is not empty but is refused as invalid, and no row is added.
        Ui.calculate(a, "!!", 0);
        Ui.waitUntil(() -> invalid.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Ui.table(a).getCount());
    }

    @Test
    public void equalValuesShareAColourAndSoundUnlessSwitchedOff() {
        MainActivity a = Ui.start();
        Menu menu = menu(a);
        // Sound starts on, so this first tap turns it off.
        tap(a, menu, R.id.soundOffOn);
        add(a, "bed", 0, 1);
        add(a, "fad", 0, 2);
        // bed and fad both equal 11 (2+5+4 and 6+1+4), so the second row takes the first's colour;
        // -1 means no colour.
        assertNotEquals(-1, row(a, 0).color);
        assertEquals(row(a, 1).color, row(a, 0).color);
        // With sound off the player is prepared but never started.
        assertEquals(State.PREPARED, shadowOf(a.soundPlayer).getState());

        tap(a, menu, R.id.soundOffOn);
        tap(a, menu, R.id.colorsMatch);
        // ice and fib are both 17, yet with colour matching off neither row gets a colour.
        add(a, "ice", 0, 3);
        add(a, "fib", 0, 4);
        assertEquals(-1, row(a, 0).color);
        assertEquals(-1, row(a, 1).color);
        // played: still playing, or the 200 ms sound already ran out as the clock moved
        assertTrue(EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED).contains(shadowOf(a.soundPlayer).getState()));
    }

    @Test
    public void wordIsStoredOncePerRunAndCountedAcrossRuns() {
        MainActivity a = Ui.start();
        Map<String, Object> earlier = new HashMap<>();
        earlier.put("word", "zephyr");
        earlier.put("times", 4);
        earlier.put("Normal", 1673);
        FirebaseFirestore.getInstance().collection("engwords").document().set(earlier);

        // The same Hebrew word entered twice in one run writes a single document with times 1.
        add(a, "צפרדעים", 2, 1);
        add(a, "צפרדעים", 2, 2);
        add(a, "Zephyr", 0, 3);

        List<Map<String, Object>> heb = docs("hebwords");
        assertEquals(1, heb.size());
        Map<String, Object> doc = heb.get(0);
        // The final ם is stored as מ, but Ordinal still counts it as a final: 18+17+20+4+16+10+24
        // = 109. Normal is 90+80+200+4+70+10+40 = 494, NoZeros is 9+8+2+4+7+1+4 = 35, and Small
        // folds 35 to 8.
        assertEquals("צפרדעימ", doc.get("word"));
        assertEquals(1, doc.get("times"));
        assertEquals(494, doc.get("Normal"));
        assertEquals(109, doc.get("Ordinal"));
        assertEquals(35, doc.get("NoZeros"));
        assertEquals(8, doc.get("Small"));
        List<Map<String, Object>> eng = docs("engwords");
        assertEquals(1, eng.size());
        // Zephyr matches the seeded zephyr regardless of case, so its count goes from 4 to 5 and
        // no second document is made.
        assertEquals(5, eng.get(0).get("times"));
    }

    @Test
    public void longPressCopiesOrDeletesTheRow() {
        MainActivity a = Ui.start();
        add(a, "Wren", 0, 1);
        add(a, "Lark", 0, 2);
        ListView table = Ui.table(a);

        // Position 1 is the older row, Wren. The positive button copies "value word", and
        // w500+r90+e5+n50 = 645.
        table.getOnItemLongClickListener().onItemLongClick(table, table.getChildAt(1), 1, 1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("645 Wren", clip.getPrimaryClip().getItemAt(0).getText().toString());

        table.getOnItemLongClickListener().onItemLongClick(table, table.getChildAt(0), 0, 0);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A second of main-looper time lets the deletion finish before the count is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, table.getCount());
        assertEquals("Wren", row(a, 0).word);
    }

    @Test
    public void togglesAreSavedAndExplained() {
        MainActivity a = Ui.start();
        Menu menu = menu(a);
        tap(a, menu, R.id.soundOffOn);
        assertEquals(a.getString(R.string.sound_is_off_), ShadowToast.getTextOfLatestToast());
        tap(a, menu, R.id.colorsMatch);
        assertEquals(a.getString(R.string.match_with_colors_off), ShadowToast.getTextOfLatestToast());
        // תהום is added with final forms off, as ת400+ה5+ו6+ם40 = 451. It is added again after
        // hebShort turns them on, with ם at 600, giving 1011.
        add(a, "תהום", 2, 1);
        tap(a, menu, R.id.hebShort);
        assertEquals(a.getString(R.string.final_case_enable_now_600_700_900_500_800), message(dialog()));
        add(a, "תהום", 2, 2);
        assertEquals("1011", row(a, 0).value);
        assertEquals("451", row(a, 1).value);
        tap(a, menu, R.id.PlusAndMinus);
        assertEquals(a.getString(R.string.plus_and_minus_deactivated), message(dialog()));

        // Each toggle is saved under its own key in MyShared. Each default passed is the opposite
        // of the expected value, so a missing key fails.
        SharedPreferences prefs = a.getSharedPreferences("MyShared", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("soundOffOn", true));
        assertFalse(prefs.getBoolean("colorsMatch", true));
        assertTrue(prefs.getBoolean("hebShort", false));
        assertFalse(prefs.getBoolean("PlusAndMinus", true));
        Menu reopened = menu(a);
        assertFalse(reopened.findItem(R.id.soundOffOn).isChecked());
        assertFalse(reopened.findItem(R.id.colorsMatch).isChecked());
        assertTrue(reopened.findItem(R.id.hebShort).isChecked());
        assertFalse(reopened.findItem(R.id.PlusAndMinus).isChecked());
    }

    @Test
    public void clearAsksFirstThenRestarts() {
        MainActivity a = Ui.start();
        Menu menu = menu(a);
        // With an empty table, clear shows no dialog, so the latest dialog is still the one from
        // before.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(a, menu, R.id.action_clear);
        assertSame(before, ShadowDialog.getLatestDialog());

        add(a, "Heron", 0, 1);
        tap(a, menu, R.id.action_clear);
        AlertDialog ask = dialog();
        assertEquals(a.getString(R.string.are_you_sure_you_want_to_clear_all_the_table_), message(ask));
        assertFalse(a.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        // Confirming starts a fresh MainActivity and finishes this one rather than emptying the
        // table in place.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void adsFollowTheTableAndInterstitialWaitsForASecondStart() {
        // The second Ui.start counts as a second launch within this test, which is what lets the
        // interstitial show.
        for (int start = 1; start <= 2; start++) {
            MainActivity a = Ui.start();
            List<View> ads = new ArrayList<>();
            ViewGroup main = a.findViewById(R.id.LL_main);
            for (int i = 0; i < main.getChildCount(); i++)
                if (main.getChildAt(i) instanceof AdView)
                    ads.add(main.getChildAt(i));
            // The first AdView child is the banner shown once rows exist; the second is the
            // rectangle shown while the table is empty.
            View banner = ads.get(0), rectangle = ads.get(1);
            assertEquals(View.GONE, banner.getVisibility());
            assertEquals(View.VISIBLE, rectangle.getVisibility());

            add(a, "Ibis", 0, 1);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(View.GONE, rectangle.getVisibility());
            add(a, "Kite", 0, 2);
            // Two rows bring no interstitial; the third can, but only on a later start.
            assertNull(dialog());
            add(a, "Crane", 0, 3);
            AlertDialog ad = dialog();
            // The message names which start failed.
            assertEquals("start " + start, start > 1, ad != null && ad.isShowing() && "Ad".equals(message(ad)));
        }
    }

    @Test
    public void otherAppButtonOpensItsStorePage() {
        MainActivity a = Ui.start();
        a.findViewById(R.id.LLbuttCC).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.countrycity", open.getDataString());
    }
}
