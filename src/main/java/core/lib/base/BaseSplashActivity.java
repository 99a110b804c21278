package core.lib.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import core.lib.consent.ConsentHelper;

/**
 * Base of the splash screen: shows its content, runs the ad consent step in its container,
 * offers the no-ads payment there, then starts the app's first screen and finishes.
 */
public abstract class BaseSplashActivity extends AppCompatActivity {

    public abstract String getBannerId();

    public abstract String getAdmobAppID();

    public abstract String getFullScreenId();

    public abstract ConfigBuilder getConfigBuilder();

    public abstract boolean isNoAdsPaymentAvailable();

    public abstract boolean isMultiFullScreenApp();

    /** Starts the no-ads payment; its end must be reported to onNoAdsPaymentProcessingFinished. */
    public abstract void clickPay();

    public abstract int getSplashFragmentRodoContainerId();

    public abstract int getContentView();

    public abstract Intent getIntentToLaunch();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        ConsentHelper.requestConsent(this, getSplashFragmentRodoContainerId(), isNoAdsPaymentAvailable(),
                userPrefersAdFree -> {
                    if (userPrefersAdFree) {
                        clickPay();
                    } else {
                        launch();
                    }
                });
    }

    /**
     * Ends the payment step, bought or not, by starting the app.
     */
    public void onNoAdsPaymentProcessingFinished(boolean bought) {
        launch();
    }

    private void launch() {
        // Payment answers may come after the app was started already.
        if (!isFinishing()) {
            startActivity(getIntentToLaunch());
            finish();
        }
    }
}
