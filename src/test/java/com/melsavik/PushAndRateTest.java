/*
 * Covers two paths that reach MainActivity from outside a typed calculation. CloudMessagingService
 * turns a push into a notification whose intent carries a JSON list of words. Starting the
 * activity from that intent calculates each word with its method into the table. The rate-us popup
 * depends on the "rate_us" preferences (launch count, first launch time and the don't-ask flag),
 * and later() advances the main looper past its delay.
 */
package com.melsavik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.SearchResult;
import rateus.RateUsPopup;

/** Jobs 17 and 18: push messages that add matched words, and the rate-us popup. */
@RunWith(RobolectricTestRunner.class)
public class PushAndRateTest {
    /**
     * One day in milliseconds, used to backdate first_launch.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pushMessageNotifiesAndAddsItsWords() {
        CloudMessagingService service = Robolectric.setupService(CloudMessagingService.class);
        List<Notification> shown = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
        Map<String, String> data = new HashMap<>();
        data.put("type", "New match found");
        data.put("words", "[{\"method\":\"hebrew\",\"word\":\"שלום\"},{\"method\":\"nope\",\"word\":\"x\"},"
                + "{\"method\":\"hebrewO\",\"word\":\"אור\"}]");
        // A message with no notification part shows nothing.
        service.onMessageReceived(new RemoteMessage(data, null));
        assertEquals(0, shown.size());
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Match", "body", "matches", "tag")));
        shown = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Match", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The saved intent of the pending intent is what a tap on the notification would start.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(data.get("words"), open.getStringExtra("words"));
        MainActivity a = Ui.start(open);
        // The entry with method "nope" is skipped, so two rows are expected. working must also be
        // false, so no calculation is still running.
        Ui.waitUntil(() -> Ui.table(a).getCount() == 2 && !a.working);
        Ui.idle();
        assertEquals(2, Ui.table(a).getCount());
        // Newest first: אור by ordinal is 1+6+20 = 27, then שלום by standard is 376, each labelled
        // with its method.
        String[][] rows = {{"27", "אור", "Hebrew ordinal"}, {"376", "שלום", "Hebrew"}};
        for (int i = 0; i < 2; i++) {
            SearchResult row = (SearchResult) Ui.table(a).getItemAtPosition(i);
            assertArrayEquals(rows[i], new String[] {row.value, row.word, row.category});
        }
    }

    /**
     * Each start counts as another launch, and a second later the popup is due again unless
     * don't-ask was chosen.
     */
    static MainActivity startRated() {
        MainActivity a = Ui.start();
        later(1000);
        return a;
    }

    static void tap(MainActivity a, int button) {
        a.findViewById(button).performClick();
        Ui.idle();
    }

    @Test
    public void rateUsPopupAndItsButtons() throws Exception {
        // Four earlier launches and a first launch four days back make this start due for the
        // popup.
        app().getSharedPreferences("rate_us", Context.MODE_PRIVATE).edit().putInt("launches", 4)
                .putLong("first_launch", System.currentTimeMillis() - 4 * DAY).commit();
        MainActivity a = Ui.start();
        FrameLayout box = a.findViewById(R.id.FL_rate_us);
        // The popup is added after a delay, not during start.
        assertEquals(0, box.getChildCount());
        later(1000);
        assertEquals(1, box.getChildCount());
        tap(a, R.id.BTrateUsRate);
        // Rate hides the popup's container, then asks in a dialog before opening the store page.
        assertEquals(View.GONE, box.getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals("market://details?id=com.melsavik", shadowOf(a).getNextStartedActivity().getDataString());

        // An activity that handles mailto is registered so the feedback intent can resolve.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        pm.addIntentFilterForActivity(mail, filter);
        a = startRated();
        tap(a, R.id.BTrateUsFeedback);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("mailto", sent.getData().getScheme());
        assertEquals(a.getString(R.string.feedback_title), sent.getStringExtra(Intent.EXTRA_SUBJECT));

        a = startRated();
        tap(a, R.id.BTrateUsNoThanks);
        assertEquals(View.GONE, a.findViewById(R.id.FL_rate_us).getVisibility());
        a = startRated();
        tap(a, R.id.BTrateUsDontAsk);
        assertEquals(View.GONE, a.findViewById(R.id.FL_rate_us).getVisibility());
        a = startRated();
        // After don't-ask, three seconds pass with no popup.
        later(2000);
        assertEquals(0, ((FrameLayout) a.findViewById(R.id.FL_rate_us)).getChildCount());
    }

    static int shown(int launches, long daysAgo, boolean dontAsk, boolean enabled) {
        // The launch count is stored one lower than the case's number. With a minimum of 5, a
        // stored 4 shows the popup and a stored 3 does not.
        app().getSharedPreferences("rate_us", Context.MODE_PRIVATE).edit().clear()
                .putInt("launches", launches - 1).putBoolean("dont_ask", dontAsk)
                .putLong("first_launch", System.currentTimeMillis() - daysAgo * DAY).commit();
        FrameLayout box = new FrameLayout(app());
        new RateUsPopup.Builder(app()).setMinimumLaunches(5).setMinimumInstallTime(3)
                .setContainer(box).setEnabled(enabled).build().register().show();
        return box.getChildCount();
    }

    @Test
    public void rateUsAsksOnlyWhenDue() {
        // Meeting both minimums exactly shows it. One launch short, one day short, don't-ask set,
        // or disabled each keep it hidden.
        assertEquals(1, shown(5, 3, false, true));
        assertEquals(0, shown(4, 30, false, true));
        assertEquals(0, shown(50, 2, false, true));
        assertEquals(0, shown(50, 30, true, true));
        assertEquals(0, shown(50, 30, false, false));
    }
}
