package core.app.payments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import core.app.base.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import pl.weldevo.toolstuner.ProgramStart;
import pl.weldevo.toolstuner.R;
import pl.weldevo.toolstuner.TunerActivity;

/**
 * J9: the no-ads button; only here is the payments stand-in made to answer paid.
 */
@RunWith(RobolectricTestRunner.class)
public class NoAdsTest {

    private static boolean shown(TunerActivity tuner, int id) {
        return tuner.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void noAdsButtonHidesAdsOnlyWhenPaid() throws Exception {
        ActivityController<TunerActivity> controller = ProgramStart.startTuner();
        TunerActivity tuner = controller.get();
        LinearLayout buttons = tuner.findViewById(R.id.buttonsLayout);
        int[] hidden = {R.id.adFrame, R.id.iconEqualizer, R.id.noadsImageView};
        ActivityController<TunerActivity> paidStart = null;
        try {
            tuner.findViewById(R.id.noadsImageView).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(AdConfig.isAdsEnabled());
            for (int id : hidden) {
                assertTrue(shown(tuner, id));
            }
            assertEquals(1.25f, buttons.getWeightSum(), 0);

            PaymentManager.ownedSkus.add("pl.weldevo.toolstuner.noads");
            tuner.findViewById(R.id.noadsImageView).performClick();
            shadowOf(getMainLooper()).idle();
            assertFalse(AdConfig.isAdsEnabled());
            for (int id : hidden) {
                assertFalse(shown(tuner, id));
            }
            assertEquals(1f, buttons.getWeightSum(), 0);

            // A purchase owned already is found at start.
            paidStart = ProgramStart.startTuner();
            for (int id : hidden) {
                assertFalse(shown(paidStart.get(), id));
            }
        } finally {
            PaymentManager.ownedSkus.clear();
            Method setAdsEnabled = AdConfig.class.getDeclaredMethod("setAdsEnabled", boolean.class);
            setAdsEnabled.setAccessible(true);
            setAdsEnabled.invoke(null, true);
            controller.pause().stop().destroy();
            if (paidStart != null) {
                paidStart.pause().stop().destroy();
            }
        }
    }
}
