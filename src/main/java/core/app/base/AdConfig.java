package core.app.base;

/**
 * Whether the app shows ads: it does until the no-ads purchase turns them off.
 */
public final class AdConfig {
    private static boolean adsEnabled = true;

    private AdConfig() {
    }

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    static void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }
}
