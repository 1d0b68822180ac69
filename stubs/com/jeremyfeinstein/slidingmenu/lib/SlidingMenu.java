// Stand-in for the sliding-menu library's SlidingMenu: a full-screen overlay with a dimmed
// background and an opaque panel on the left or right. It is hidden (GONE) until showMenu() shows
// it; a tap on the dimmed area outside the panel hides it. No sliding animation or gestures.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout panel;
    private int mode = LEFT;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchModeBehind = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;

    public SlidingMenu(Context context) {
        super(context);
        panel = new FrameLayout(context);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true); // taps on the panel do not reach the dimmed area
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFadeDegree(0f);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
        setVisibility(GONE);
        layoutPanel();
    }

    private void layoutPanel() {
        LayoutParams lp = (LayoutParams) panel.getLayoutParams();
        lp.gravity = (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.FILL_VERTICAL;
        lp.leftMargin = mode == RIGHT ? behindOffset : 0;
        lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
        panel.setLayoutParams(lp);
    }

    // side the panel comes from: LEFT or RIGHT
    public void setMode(int mode) {
        this.mode = mode;
        layoutPanel();
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setTouchModeBehind(int mode) {
        touchModeBehind = mode;
    }

    // dim of the content outside the panel, 0..1
    public void setFadeDegree(float degree) {
        int alpha = Math.round(Math.max(0f, Math.min(1f, degree)) * 255);
        setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    // width in px of the content left showing beside the panel
    public void setBehindOffset(int px) {
        behindOffset = px;
        layoutPanel();
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    // replaces the panel's content with the inflated layout
    public void setMenu(int layoutRes) {
        panel.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, panel, true);
    }

    // only when sliding is enabled
    public void showMenu() {
        if (slidingEnabled) {
            setVisibility(VISIBLE);
            bringToFront();
        }
    }

    public void hideMenu() {
        setVisibility(GONE);
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }
}
