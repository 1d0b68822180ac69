// Stand-in for the sliding-menu library's SlidingActivity: a platform Activity that lays a
// SlidingMenu over its content. Back hides the menu when it is showing.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends Activity {
    private SlidingMenu menu;

    // created on first use
    public SlidingMenu getSlidingMenu() {
        if (menu == null) {
            menu = new SlidingMenu(this);
        }
        return menu;
    }

    // inflates the layout into the menu's panel
    public void setBehindContentView(int layoutRes) {
        getSlidingMenu().setMenu(layoutRes);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        attachMenu();
    }

    // puts the menu over the content
    private void attachMenu() {
        SlidingMenu m = getSlidingMenu();
        if (m.getParent() != null) {
            ((ViewGroup) m.getParent()).removeView(m);
        }
        addContentView(m, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        if (menu != null && menu.isMenuShowing()) {
            menu.hideMenu();
        } else {
            super.onBackPressed();
        }
    }
}
