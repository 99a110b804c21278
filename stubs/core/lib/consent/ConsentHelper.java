package core.lib.consent;

import android.app.Activity;
import android.content.Intent;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * STAND-IN for the core library's ad consent step (its consent form and service cannot be had
 * here). The user is taken to be where consent is required; no form is shown, so a user who has
 * not answered yet is recorded as consenting to non-personalized ads only, and never asks for the
 * ad-free option.
 */
public final class ConsentHelper {
    private ConsentHelper() {
    }

    /** Told when the consent step is over. */
    public interface ConsentListener {
        void onConsentFinished(boolean userPrefersAdFree);
    }

    public static boolean isConsentRequired() {
        return true;
    }

    /**
     * Runs the consent step in the activity's container: answers at once, keeping a stored answer.
     */
    public static void requestConsent(Activity activity, int containerId, boolean adFreeOption, ConsentListener listener) {
        ConsentInformation information = ConsentInformation.getInstance(activity);
        if (information.getConsentStatus() == ConsentStatus.UNKNOWN) {
            information.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        }
        listener.onConsentFinished(false);
    }

    /**
     * Forgets the stored answer and starts the app again at restartActivity, which asks anew.
     */
    public static void resetConsent(Activity activity, Class<? extends Activity> restartActivity) {
        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.UNKNOWN);
        Intent intent = new Intent(activity, restartActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
