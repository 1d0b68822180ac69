// Stand-in for AppCompat's AppCompatDelegate: only the action-bar feature id, mapped to the
// platform one since the base activity is a platform Activity.
package androidx.appcompat.app;

import android.view.Window;

public final class AppCompatDelegate {
    public static final int FEATURE_SUPPORT_ACTION_BAR = Window.FEATURE_ACTION_BAR;

    private AppCompatDelegate() {
    }
}
