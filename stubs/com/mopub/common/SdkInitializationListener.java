package com.mopub.common;

/**
 * STAND-IN for the MoPub ad SDK's start-up callback (the SDK is no longer served).
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
