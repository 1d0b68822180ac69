/*
 * Opens each screen reachable from the main menu and checks what it shows and what it saves.
 * menu() selects an item on a freshly built options menu, and chosen() unwraps the intent a share
 * chooser carries. Most screens save to the MyShared preferences. The tests read those back, or
 * start the screen again to see the value restored. Statistics and FormulaActivity are built
 * directly with Robolectric.
 */
package com.melsavik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import common.SearchResult;

/** Jobs 9, 10, 11, 13, 15 and 16: the menu's screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    static void menu(MainActivity a, int id) {
        MainScreenTest.tap(a, MainScreenTest.menu(a), id);
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    static Intent chosen(MainActivity a) {
        // Share actions go through a chooser, so the intent to check is its EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void wordsFilterShowsAndSavesTheMinimum() {
        MainActivity a = Ui.start();
        Map<String, Object> counters = new HashMap<>();
        for (int i = 0; i < 10; i++)
            counters.put("counter_" + i, 100 - i);
        FirebaseFirestore.getInstance().collection("counters").document().set(counters);

        menu(a, R.id.action_filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText min = dialog.findViewById(R.id.ETwordFilter);
        TextView available = dialog.findViewById(R.id.TVwordToUse);
        // The minimum starts at 2, and the count shown is the counter for that minimum. Changing
        // the text updates the count at once.
        assertEquals("2", text(min));
        assertEquals(a.getString(R.string.words_available_) + " 98", text(available));
        min.setText("5");
        assertEquals(a.getString(R.string.words_available_) + " 95", text(available));
        dialog.dismiss();
        Ui.idle();
        // Dismissing the dialog saves the minimum as minTimes.
        assertEquals(5, a.getSharedPreferences("MyShared", Context.MODE_PRIVATE).getInt("minTimes", 0));
    }

    @Test
    public void statisticsListsTheMostUsedHebrewWords() {
        // With Firestore emptied, the list shows its one placeholder row.
        FirebaseFirestore.clearAll();
        ListView list = Robolectric.buildActivity(Statistics.class).setup().get().findViewById(R.id.LVtop10);
        assertEquals(1, list.getCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(
                R.string.no_word_was_found_or_the_connection_is_lost),
                ((SearchResult) list.getItemAtPosition(0)).word);

        CompareTest.storeWord("hebwords", "אחת", 4, 409);
        CompareTest.storeWord("hebwords", "שתים", 7, 1050);
        CompareTest.storeWord("engwords", "many", 50, 1);
        list = Robolectric.buildActivity(Statistics.class).setup().get().findViewById(R.id.LVtop10);
        Ui.idle();
        // Only hebwords are listed, most-entered first, and the English word entered 50 times is
        // left out.
        assertEquals(2, list.getCount());
        assertEquals("שתים", text(list.getChildAt(0).findViewById(R.id.TVstatisticsWord)));
        assertEquals("7", text(list.getChildAt(0).findViewById(R.id.TVstatisticsCount)));
        assertEquals("אחת", text(list.getChildAt(1).findViewById(R.id.TVstatisticsWord)));
        assertEquals("4", text(list.getChildAt(1).findViewById(R.id.TVstatisticsCount)));
    }

    @Test
    public void formulaOfTheChosenMethodIsRemembered() {
        FormulaActivity f = Robolectric.buildActivity(FormulaActivity.class).setup().get();
        ((Spinner) f.findViewById(R.id.spinnerFormula)).setSelection(4);
        Ui.idle();
        // Position 4 shows its formula text, and the choice is saved as LastLang.
        assertEquals(f.getString(R.string.formulaHebZero), text(f.findViewById(R.id.formulaText)));
        assertEquals(4, f.getSharedPreferences("MyShared", Context.MODE_PRIVATE).getInt("LastLang", -1));

        // A new FormulaActivity reopens at the saved method.
        f = Robolectric.buildActivity(FormulaActivity.class).setup().get();
        Ui.idle();
        assertEquals(4, ((Spinner) f.findViewById(R.id.spinnerFormula)).getSelectedItemPosition());
        assertEquals(f.getString(R.string.formulaHebZero), text(f.findViewById(R.id.formulaText)));
    }

    @Test
    public void languageSwitchesToHebrewAndStays() {
        MainActivity a = Ui.start();
        menu(a, R.id.action_settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.lanspinner)).setSelection(2);
        Ui.idle();
        // Confirming saves the language and restarts the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();

        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("he", a.getSharedPreferences("MyShared", Context.MODE_PRIVATE).getString("app_lang", ""));
        // With the qualifiers reset to English, Hebrew on the next start can only come from the
        // saved app_lang.
        RuntimeEnvironment.setQualifiers("en"); // the next start is a new process
        MainActivity hebrew = Ui.start();
        assertEquals("חשב", hebrew.calcButton.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareTheAppAndTheScreen() throws Exception {
        MainActivity a = Ui.start();
        menu(a, R.id.action_share_app);
        String text = chosen(a).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(a.getString(R.string.check_this_app)));
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=com.melsavik"));

        menu(a, R.id.action_share);
        Uri uri = chosen(a).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The stream is served through the app's FileProvider authority.
        assertEquals("com.melsavik.fileprovider", uri.getAuthority());
        // left open: closing it needs --add-opens java.base/java.io on this host's JVM
        InputStream in = a.getContentResolver().openInputStream(uri);
        // The first two bytes of the shared file are checked.
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
    }

    @Test
    public void aboutShowsVersionAndStoreLink() {
        MainActivity a = Ui.start();
        menu(a, R.id.action_about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("3.48", text(dialog.findViewById(R.id.TV_version)));
        TextView link = dialog.findViewById(R.id.textView4);
        assertEquals(a.getString(R.string.for_more_apps_visit_my_store), text(link).trim());
        // The link text carries a URLSpan to the developer's store page.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        assertTrue(spans[0].getURL().startsWith("https://play.google.com/store/apps/developer?id="));
    }
}
