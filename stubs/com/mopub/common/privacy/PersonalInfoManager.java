package com.mopub.common.privacy;

/**
 * STAND-IN for the MoPub ad SDK's consent holder (the SDK is no longer served).
 */
public class PersonalInfoManager {
    private boolean consentGranted;

    public void grantConsent() {
        consentGranted = true;
    }

    public void revokeConsent() {
        consentGranted = false;
    }
}
