package common;

import android.os.Handler;
import android.os.Looper;

/**
 * Carries a result to onResult. Built with onMainThread true, onResult is posted to the main
 * looper; otherwise it runs on the thread that calls complete.
 */
public class ResultCallback {
    private final boolean onMainThread;
    private volatile Object result;

    public ResultCallback() {
        this(false);
    }

    public ResultCallback(boolean onMainThread) {
        this.onMainThread = onMainThread;
    }

    public ResultCallback setResult(Object result) {
        this.result = result;
        return this;
    }

    public Object getResult() {
        return result;
    }

    public void complete() {
        if (onMainThread) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onResult();
                }
            });
        } else {
            onResult();
        }
    }

    // Overridden by callers, who call super first.
    protected void onResult() {
    }
}
