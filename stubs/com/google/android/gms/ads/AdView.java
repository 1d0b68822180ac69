// Stand-in for the ads library's AdView: a blank grey box of the ad size with "Ad" drawn in
// it. Loading never uses the network; it reports loaded through the listener in a post to the
// main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdSize adSize;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(224, 224, 224));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        // an ad placed by a layout is a banner
        if (attrs != null) {
            adSize = AdSize.BANNER;
        }
    }

    public void setAdSize(AdSize size) {
        adSize = size;
        requestLayout();
    }

    // no ad network, so the unit id is not used
    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // reports onAdLoaded() on the main looper unless destroyed first
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    // nothing runs in the background
    public void pause() {
    }

    public void resume() {
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = adSize == null ? 0 : Math.round(adSize.getWidth() * density);
        int h = adSize == null ? 0 : Math.round(adSize.getHeight() * density);
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("Ad", getWidth() / 2f, y, textPaint);
    }
}
