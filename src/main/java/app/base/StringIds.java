/*
 * Maps the core library's string ids onto this app's R.string resources, so library code such as
 * MoreAppsFragment can read labels and addresses through fixed constants.
 */
package app.base;

import pl.weldevo.toolstuner.R;

/**
 * The core library's string ids, pointing at the app's resources.
 */
public final class StringIds
{
   public static final int information = R.string.information;
   public static final int more_apps = R.string.more_apps;
   /**
    * Read with getString at each tap in MoreAppsFragment and passed to IntentHelper.openUrl as the
    * address to view.
    */
   public static final int more_apps_url = R.string.more_apps_url;
   public static final int rate_us_caps = R.string.rate_us_caps;
   public static final int www_url = R.string.www_url;
   public static final int facebook_url = R.string.facebook_url;
   public static final int twitter_url = R.string.twitter_url;
   public static final int google_plus_url = R.string.google_plus_url;
   public static final int youtube = R.string.youtube;
}
