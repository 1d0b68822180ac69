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

import s2.d_2;
import s2.g_2;
import s2.h_2;

public class AdView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private h_2 adSize;
    private d_2 listener;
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
            adSize = h_2.i;
        }
    }

    public void setAdSize(h_2 size) {
        adSize = size;
        requestLayout();
    }

    // no ad network, so the unit id is not used
    public void setAdUnitId(String id) {
    }

    public void setAdListener(d_2 listener) {
        this.listener = listener;
    }

    // load: reports h() on the main looper unless destroyed first
    public void b(g_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (listener != null) {
                    listener.h();
                }
            }
        });
    }

    // destroy
    public void a() {
        destroyed = true;
    }

    // pause: nothing runs in the background
    public void c() {
    }

    // resume
    public void d() {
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
