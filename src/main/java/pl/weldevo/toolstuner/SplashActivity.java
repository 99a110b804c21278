/*
 * Splash screen that configures the shared base splash flow and handles a single no-ads purchase.
 * The base class is given the layout, the consent fragment container, the ad unit ids and the
 * tuner screen to launch next. onCreate creates a PaymentManager and checks for an existing
 * purchase of the no-ads product; clickPay starts buying it, and the bought, not-bought and error
 * callbacks report true or false to onNoAdsPaymentProcessingFinished. The manager is released in
 * onDestroy.
 */
package pl.weldevo.toolstuner;

import android.content.Intent;
import android.os.Bundle;

import core.app.payments.PaymentFactory;
import core.app.payments.PaymentListener;
import core.app.payments.PaymentManager;
import core.lib.base.BaseSplashActivity;
import core.lib.base.ConfigBuilder;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class SplashActivity extends BaseSplashActivity implements PaymentListener {
    public static final String SAMSUNG = "samsung";
    /**
     * Created in onCreate after the base setup; clickPay relies on it being set.
     */
    private PaymentManager paymentManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the manager is assigned only after super.onCreate returns.
        if (paymentManager != null) {
            paymentManager.onDestroy();
        }
    }

    @Override
    public String getBannerId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    @Override
    public void onPurchasedItemsLoaded(List<Purchase> purchases) {
    }

    @Override
    public ConfigBuilder getConfigBuilder() {
        // Test mode and debug logging are both turned off.
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.setTestMode(false);
        configBuilder.setDebugLogging(false);
        return configBuilder;
    }

    @Override
    public String getAdmobAppID() {
        return "YOUR_ADMOB_APP_ID";
    }

    @Override
    public String getFullScreenId() {
        return "YOUR_FULLSCREEN_AD_UNIT_ID";
    }

    @Override
    public boolean isNoAdsPaymentAvailable() {
        return true;
    }

    @Override
    public void clickPay() {
        // Same product id as the check in onCreate; this activity serves as both context and
        // listener.
        paymentManager.buy("pl.weldevo.toolstuner.noads", this, this);
    }

    @Override
    public void onItemBought(String paymentId) {
        onNoAdsPaymentProcessingFinished(true);
    }

    @Override
    public void onItemNotBought(String paymentId) {
        onNoAdsPaymentProcessingFinished(false);
    }

    @Override
    public boolean isMultiFullScreenApp() {
        return true;
    }

    @Override
    public void onPaymentsError(String errorMessage) {
        onNoAdsPaymentProcessingFinished(false);
    }

    @Override
    public int getSplashFragmentRodoContainerId() {
        return R.id.fragmentRodo;
    }

    @Override
    public int getContentView() {
        return R.layout.splash_activity;
    }

    @Override
    public Intent getIntentToLaunch() {
        return new Intent(this, TunerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentManager = PaymentFactory.create(this);
        // This activity is passed as the listener for the result.
        paymentManager.checkPurchase("pl.weldevo.toolstuner.noads", this);
    }
}
