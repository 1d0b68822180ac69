package rateus;

/**
 * Told which button of the rate-us popup was tapped.
 */
public interface RateUsListener {
    void onDismissed(boolean dontAskAgain);

    void onRate();

    void onFeedback();
}
