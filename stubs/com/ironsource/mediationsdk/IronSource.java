package com.ironsource.mediationsdk;

import android.app.Activity;

/**
 * STAND-IN for the ironSource ad mediation SDK (not served here): it is told of the activity's
 * pause and resume and shows no ads.
 */
public final class IronSource {
    private IronSource() {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
