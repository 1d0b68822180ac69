package com.melsavik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import common.VersePopup;

/** Test helpers: the host's part (media), waiting on the app's worker threads, typing as a user. */
final class Ui {
    private Ui() {
    }

    /** Starts MainActivity as the launcher does, in a fresh process with an empty in-memory store. */
    static MainActivity start() {
        return start(null);
    }

    /** Starts MainActivity with the intent that opens it, e.g. a tapped notification's. */
    static MainActivity start(Intent intent) {
        FirebaseFirestore.clearAll();
        MainActivity.hebrewFinalForms = false;
        VersePopup.shownCount = 0;
        VersePopup.tipStage = 0;
        MainActivity.tipsHelper = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static ListView table(MainActivity activity) {
        return activity.findViewById(R.id.listView1);
    }

    /** Types text, picks the method and taps Calculate; waits for a new row or a toast. */
    static void calculate(MainActivity activity, String text, int method) {
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(method);
        ((EditText) activity.findViewById(R.id.editText1)).setText(text);
        int before = table(activity).getCount();
        int toasts = ShadowToast.shownToastCount();
        activity.calcButton.performClick();
        waitUntil(() -> table(activity).getCount() != before || ShadowToast.shownToastCount() > toasts);
    }
}
