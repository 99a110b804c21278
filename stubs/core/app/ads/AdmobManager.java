package core.app.ads;

import android.view.ViewGroup;

/**
 * STAND-IN for the core library's ad manager (banner and full-screen ads of an ad network, which
 * cannot be had here). It shows nothing: a full-screen ad hands control back at once.
 */
public class AdmobManager {

    /** Called when the full-screen ad is over; adShown tells whether one was shown. */
    public interface FullScreenAdListener {
        void onAdFinished(boolean adShown);
    }

    /** Shows no banner; the container stays as the layout made it. */
    public void showBanner(ViewGroup bannerContainer) {
    }

    public void pauseBanner() {
    }

    public void showFullScreenAd(FullScreenAdListener listener) {
        listener.onAdFinished(false);
    }
}
