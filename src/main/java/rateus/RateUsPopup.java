/*
 * Decides whether to offer a rating prompt and, if so, places it in a container the caller
 * supplies. register counts launches in the preferences file and records the first launch time.
 * show checks shouldShow against the builder's minimums and the stored refusal, then inflates the
 * prompt with four buttons. Each button removes the prompt before telling the listener, and "don't
 * ask" also stores the refusal so later show calls do nothing. Builder values are copied into
 * final fields; only the listener can change afterward.
 */
package rateus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melsavik.R;

/**
 * Asks for a rating inside a container once the app was launched often enough and installed
 * long enough. Counts are kept in the "rate_us" preferences file.
 */
public class RateUsPopup {
    static final String PREFS_NAME = "rate_us";
    static final String KEY_LAUNCHES = "launches";
    static final String KEY_FIRST_LAUNCH = "first_launch";
    static final String KEY_DONT_ASK = "dont_ask";
    /**
     * Milliseconds in one day, used to turn elapsed time into whole days.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Context context;
    private final int minimumLaunches;
    private final long minimumInstallDays;
    private final boolean enabled;
    private final int messageRes;
    private final int dontAskRes;
    private final int feedbackRes;
    private final int noThanksRes;
    private final int rateRes;
    private final ViewGroup container;
    private RateUsListener listener;

    private RateUsPopup(Builder builder) {
        context = builder.context;
        minimumLaunches = builder.minimumLaunches;
        minimumInstallDays = builder.minimumInstallDays;
        enabled = builder.enabled;
        messageRes = builder.messageRes;
        dontAskRes = builder.dontAskRes;
        feedbackRes = builder.feedbackRes;
        noThanksRes = builder.noThanksRes;
        rateRes = builder.rateRes;
        container = builder.container;
        listener = builder.listener;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Counts this launch; the first one also stores the launch time.
     */
    public RateUsPopup register() {
        // A single editor writes both the count and the first-launch time in one apply.
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        // The very first call stores 1.
        editor.putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1);
        // The time is written only when it is absent, so later launches keep the first one as the
        // install reference.
        if (!prefs.contains(KEY_FIRST_LAUNCH))
            editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        editor.apply();
        return this;
    }

    public void setListener(RateUsListener listener) {
        this.listener = listener;
    }

    /**
     * True when enabled, not refused for good, and both minimums are reached.
     */
    boolean shouldShow() {
        if (!enabled)
            return false;
        SharedPreferences prefs = prefs();
        if (prefs.getBoolean(KEY_DONT_ASK, false))
            return false;
        // minimumLaunches defaults to 0 in the Builder, so without setMinimumLaunches this check
        // always passes.
        if (prefs.getInt(KEY_LAUNCHES, 0) < minimumLaunches)
            return false;
        // If register never ran, the default is now, which makes days 0. Integer division floors,
        // so a first launch 3.5 days ago gives 3 and fails a minimum of 4.
        long first = prefs.getLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        long days = (System.currentTimeMillis() - first) / DAY_MILLIS;
        return days >= minimumInstallDays;
    }

    public void show() {
        if (container == null || !shouldShow())
            return;

        // Clearing the container keeps repeated show calls from stacking prompts, and it also
        // removes any other views in that container.
        container.removeAllViews();
        final View popup = LayoutInflater.from(context).inflate(R.layout.rate_us_popup, container, false);
        // A resource id of 0 leaves the layout's own text in place, which is the default for every
        // text not set on the Builder.
        setText(popup, R.id.TVrateUsMessage, messageRes);

        bind(popup, R.id.BTrateUsRate, rateRes, new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onRate();
            }
        });
        bind(popup, R.id.BTrateUsFeedback, feedbackRes, new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onFeedback();
            }
        });
        bind(popup, R.id.BTrateUsNoThanks, noThanksRes, new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onDismissed(false);
            }
        });
        bind(popup, R.id.BTrateUsDontAsk, dontAskRes, new Runnable() {
            @Override
            public void run() {
                // The refusal is stored before the listener runs, so shouldShow already returns
                // false inside onDismissed.
                prefs().edit().putBoolean(KEY_DONT_ASK, true).apply();
                if (listener != null)
                    listener.onDismissed(true);
            }
        });

        container.addView(popup);
    }

    /**
     * True when some activity can take the intent.
     */
    public boolean canHandle(Intent intent) {
        // resolveActivity returns null when no installed activity matches the intent.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    private static void setText(View popup, int id, int textRes) {
        if (textRes != 0)
            ((TextView) popup.findViewById(id)).setText(textRes);
    }

    // the button takes the popup away before the action runs
    private void bind(final View popup, int id, int textRes, final Runnable action) {
        Button button = popup.findViewById(id);
        if (textRes != 0)
            button.setText(textRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt leaves the container before the action runs, so it is gone even if
                // the action throws.
                container.removeView(popup);
                action.run();
            }
        });
    }

    public static class Builder {
        private final Context context;
        private int minimumLaunches;
        private long minimumInstallDays;
        /**
         * A popup is enabled unless setEnabled(false) is called.
         */
        private boolean enabled = true;
        private int messageRes;
        private int dontAskRes;
        private int feedbackRes;
        private int noThanksRes;
        private int rateRes;
        private ViewGroup container;
        private RateUsListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMinimumLaunches(int launches) {
            minimumLaunches = launches;
            return this;
        }

        public Builder setMessage(int stringRes) {
            messageRes = stringRes;
            return this;
        }

        public Builder setDontAskText(int stringRes) {
            dontAskRes = stringRes;
            return this;
        }

        public Builder setFeedbackText(int stringRes) {
            feedbackRes = stringRes;
            return this;
        }

        public Builder setNoThanksText(int stringRes) {
            noThanksRes = stringRes;
            return this;
        }

        public Builder setRateText(int stringRes) {
            rateRes = stringRes;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setListener(RateUsListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The value is in days and is compared with whole elapsed days in shouldShow.
         */
        public Builder setMinimumInstallTime(long days) {
            minimumInstallDays = days;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public RateUsPopup build() {
            return new RateUsPopup(this);
        }
    }
}
