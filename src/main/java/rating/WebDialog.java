/*
 * Shows an alert asking the user to rate the app. The positive button shows a thank-you toast and
 * then opens the app's store listing; the negative button just closes the dialog.
 */
package rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.Toast;

/**
 * Asks the user to rate the app on the store.
 */
public class WebDialog {

    private WebDialog() {
    }

    public static void show(final Activity activity, String title, String message,
                            String continueText, String onGooglePlay, String clickHere,
                            String cancel, final String thankYou, int color, int stars) {
        // An alert cannot be attached to a finishing or destroyed activity, so nothing is shown
        // then.
        if (activity.isFinishing() || activity.isDestroyed())
            return;

        StringBuilder starLine = new StringBuilder();
        // For example, stars 5 gives five ★ characters, and 0 or a negative value leaves the line
        // empty.
        for (int i = 0; i < stars; i++)
            starLine.append('\u2605');
        // The message, the star line, then onGooglePlay and clickHere joined by a space, with a
        // line break between each part.
        String text = message + "\n" + starLine + "\n" + onGooglePlay + " " + clickHere;

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(continueText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activity, thankYou, Toast.LENGTH_SHORT).show();
                        openStore(activity);
                    }
                })
                .setNegativeButton(cancel, null)
                .show();

        // The dialog's buttons exist only after show(), so the color is applied afterward.
        Button rate = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (rate != null)
            rate.setTextColor(color);
    }

    // the store app if there is one, else the store's web page
    private static void openStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market scheme is opened by a store app; without one, ActivityNotFoundException
            // leads to the web page. If neither can be opened, nothing happens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
