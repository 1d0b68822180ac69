// Stand-in for the ads library's interstitial ad: loads at once with no network, and shows a
// plain dialog saying "Ad" with a close button.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import s2.d_2;
import s2.g_2;

public class InterstitialAd {
    private final Context context;
    private d_2 listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdListener(d_2 listener) {
        this.listener = listener;
    }

    // load: becomes loaded now and reports h() on the caller's thread
    public void b(g_2 request) {
        loaded = true;
        if (listener != null) {
            listener.h();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    // shows the placeholder if loaded; it must be loaded again before the next show
    public void show(Activity activity) {
        if (!loaded || activity.isFinishing()) {
            return;
        }
        loaded = false;
        new AlertDialog.Builder(activity)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .show();
    }
}
