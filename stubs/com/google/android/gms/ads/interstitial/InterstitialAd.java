// Stand-in for the ads library's interstitial ad: loads at once with no network, and shows a
// plain dialog saying "Ad" with a close button.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // becomes loaded now and reports onAdLoaded() on the caller's thread
    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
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
