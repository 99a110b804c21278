/*
 * Wraps an AlertDialog made by the nested builder from resource ids, together with the default
 * shared preferences that hold one answered flag. The builder's setters only store ids, and any id
 * left unset stays 0 when build uses it. Each call to show reads the flag again and displays the
 * dialog only while it is unset.
 */
package core.app.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.base.IntentHelper;

/**
 * Asks the user to rate the app: yes opens the app's store rating page. After yes or no the
 * answer is kept in the app's preferences and the dialog is not shown again; later, or the back
 * key, leaves it to be asked at the next start.
 */
public class RateDialog {
    /**
     * Preference key of the answered flag: build's yes and no listeners write it, and show reads
     * it.
     */
    private static final String ANSWERED = "rate_dialog_answered";
    private final AlertDialog dialog;
    private final SharedPreferences preferences;

    private RateDialog(AlertDialog dialog, SharedPreferences preferences) {
        this.dialog = dialog;
        this.preferences = preferences;
    }

    public void show() {
        // A missing flag reads as false, so on a fresh install the dialog is shown.
        if (!preferences.getBoolean(ANSWERED, false)) {
            dialog.show();
        }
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
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Shared by the yes and no buttons; apply writes the flag in the background, and
            // AlertDialog closes itself after the click.
            DialogInterface.OnClickListener keepAnswer =
                    (d, which) -> preferences.edit().putBoolean(ANSWERED, true).apply();
            return new RateDialog(new AlertDialog.Builder(context)
                    .setIcon(icon)
                    .setTitle(context.getString(appName) + ": " + context.getString(title))
                    .setMessage(message)
                    .setPositiveButton(positiveButton, (d, which) -> {
                        keepAnswer.onClick(d, which);
                        // The builder's context must be an Activity here, or the cast throws
                        // ClassCastException when yes is tapped.
                        IntentHelper.openAppRating((Activity) context, context.getPackageName());
                    })
                    .setNegativeButton(negativeButton, keepAnswer)
                    .setNeutralButton(laterButton, null)
                    .create(), preferences);
        }
    }
}
