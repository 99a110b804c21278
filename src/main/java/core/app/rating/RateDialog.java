package core.app.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import app.base.IntentHelper;

/**
 * Asks the user to rate the app: yes opens the app's store rating page, no and later close the
 * dialog.
 */
public class RateDialog {
    private final AlertDialog dialog;

    private RateDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class RateDialogBuilder {
        private final Context context;
        private final int appName;
        private final int icon;
        private int title, message, negativeButton, positiveButton, laterButton;

        public RateDialogBuilder(Context context, int appName, int icon) {
            this.context = context;
            this.appName = appName;
            this.icon = icon;
        }

        public void setTitle(int title) {
            this.title = title;
        }

        public void setMessage(int message) {
            this.message = message;
        }

        public void setNegativeButton(int negativeButton) {
            this.negativeButton = negativeButton;
        }

        public void setPositiveButton(int positiveButton) {
            this.positiveButton = positiveButton;
        }

        public void setLaterButton(int laterButton) {
            this.laterButton = laterButton;
        }

        public RateDialog build() {
            return new RateDialog(new AlertDialog.Builder(context)
                    .setIcon(icon)
                    .setTitle(context.getString(appName) + ": " + context.getString(title))
                    .setMessage(message)
                    .setPositiveButton(positiveButton, (d, which) -> IntentHelper.openAppRating(
                            (Activity) context, context.getPackageName()))
                    .setNegativeButton(negativeButton, null)
                    .setNeutralButton(laterButton, null)
                    .create());
        }
    }
}
