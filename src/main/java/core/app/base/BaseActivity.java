package core.app.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.DrawerMenu;
import core.app.ads.AdmobManager;

/**
 * Base of the core library's screens: sets the content view, builds and enables the drawer menu,
 * hands the menu and back keys to it, and runs the banner and full-screen ads.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final AdmobManager admobManager = new AdmobManager();
    private DrawerMenu drawerMenu;

    public abstract int getContentViewID();

    public abstract RelativeLayout getBannerRelativeLayout();

    public abstract DrawerMenu initDrawerManagerOnCreate();

    public abstract String getAdmobAppID();

    public abstract String getBannerId();

    public abstract String getFullScreenId();

    public abstract boolean isMultiFullScreenApp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewID());
        drawerMenu = initDrawerManagerOnCreate();
        drawerMenu.enable();
        if (AdConfig.isAdsEnabled()) {
            admobManager.showBanner(getBannerRelativeLayout());
        }
    }

    public AdmobManager getAdmobManager() {
        return admobManager;
    }

    /**
     * Turns the ads off for good: the banner area goes away.
     */
    public void turnOffAds() {
        AdConfig.setAdsEnabled(false);
        getBannerRelativeLayout().setVisibility(View.GONE);
    }

    public void onBannerAdPause() {
        admobManager.pauseBanner();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && drawerMenu.handleBackKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!drawerMenu.handleBackKey(KeyEvent.KEYCODE_BACK)) {
            super.onBackPressed();
        }
    }
}
