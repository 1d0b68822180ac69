/*
 * Keeps at most one interstitial ad. load creates it if needed and defers the request until
 * MyApplication.runWhenInitialized runs it. show shows the ad only once it is loaded and then
 * drops it, so the next load builds a fresh one.
 */
package util;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.melsavik.MyApplication;

import common.LogUtils;

/**
 * Holds one interstitial. After it is shown, the next load makes a fresh one.
 */
public class InterstitialHelper {
    private InterstitialAd ad;

    public void load(Activity activity) {
        // An ad not yet shown is reused, so repeated load calls re-request the same object.
        if (ad == null) {
            ad = new InterstitialAd(activity);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    LogUtils.logMsg("interstitial failed: " + error);
                }
            });
        }
        // The current ad is captured in a local because show may clear the field before the
        // deferred request runs.
        final InterstitialAd toLoad = ad;
        MyApplication.runWhenInitialized(new Runnable() {
            @Override
            public void run() {
                toLoad.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public boolean isLoaded() {
        return ad != null && ad.isLoaded();
    }

    public void show(Activity activity) {
        if (!isLoaded())
            return;
        ad.show(activity);
        // Cleared so the shown ad is not shown again; isLoaded stays false until a new ad loads.
        ad = null;
    }
}
