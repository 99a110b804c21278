package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * STAND-IN for the ad consent SDK's consent store (the SDK and its consent service are not served
 * here): the user's answer is kept in the app's preferences.
 */
public class ConsentInformation {
    private static final String PREFERENCES = "consent";
    private static final String STATUS = "consent_status";
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(STATUS, status.name()).apply();
    }
}
