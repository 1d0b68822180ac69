package common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsavik.R;

/**
 * A small tip popup laid over the top of a view. A tap on it, or outside it, closes it.
 */
public class VersePopup {
    public static Handler handler = new Handler(Looper.getMainLooper());
    // 0 until a verse popup was shown; VersesDialog sets it back to 0 on a verse tap
    public static int tipStage = 0;
    // how many word tips were shown
    public static int shownCount = 0;

    public PopupWindow popupWindow;
    private TextView textView;

    /**
     * Shows the verse tip over anchor.
     */
    public void show(Activity activity, View anchor) {
        open(activity, anchor, R.string.tip_tap_verse);
        tipStage = 1;
    }

    /**
     * Shows the word tip over anchor and counts it.
     */
    public void showTip(Activity activity, View anchor) {
        open(activity, anchor, R.string.tip_tap_word);
        shownCount++;
    }

    public void setText(String text) {
        if (textView != null)
            textView.setText(text);
    }

    private void open(Activity activity, View anchor, int textRes) {
        if (popupWindow == null) {
            textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.verse_popup, null);
            popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        textView.setText(textRes);

        // the anchor must be attached to a live window
        if (anchor == null || anchor.getWindowToken() == null
                || activity.isFinishing() || activity.isDestroyed() || popupWindow.isShowing())
            return;
        if (anchor.getWidth() > 0)
            popupWindow.setWidth(anchor.getWidth());
        try {
            // over the top of the anchor
            popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        } catch (RuntimeException e) {
            LogUtils.logException(e);
        }
    }
}
