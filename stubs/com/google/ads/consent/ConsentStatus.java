package com.google.ads.consent;

/**
 * STAND-IN for the ad consent SDK's status (the SDK is not served here).
 */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
