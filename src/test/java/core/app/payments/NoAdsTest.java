/*
 * Robolectric test of paying to turn the ads off, from the tuner's button and from its drawer. Two
 * tuner screens start while nothing is owned, and neither path turns the ads off. Once the no-ads
 * sku is owned, the button hides three views on its own screen and lowers the button row's weight
 * sum, while the other screen changes only through its own drawer entry. A third start finds the
 * purchase at once. The finally block resets the static purchase and ad state so later tests start
 * with ads on.
 */
package core.app.payments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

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
 * The no-ads button and drawer entry; only here is the payments stand-in made to answer paid.
 */
@RunWith(RobolectricTestRunner.class)
public class NoAdsTest {

    /**
     * Only VISIBLE counts as shown; GONE and INVISIBLE both read as hidden.
     */
    private static boolean shown(TunerActivity tuner, int id) {
        return tuner.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the drawer's last entry, which offers to buy the ads off while they are shown. */
    private static void buyFromDrawer(TunerActivity tuner) {
        ListView list = tuner.findViewById(R.id.left_drawer);
        // Checks that index 5 holds the buy label before tapping it, so a reordered drawer fails
        // here and does not tap another entry.
        assertEquals(tuner.getString(R.string.buy_no_ads), list.getAdapter().getItem(5));
        shadowOf(list).performItemClick(5);
        // Runs the posted main-thread work, so the payment answer has reached the screen before
        // the caller checks its views.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void noAdsButtonAndDrawerEntryHideAdsOnlyWhenPaid() throws Exception {
        ActivityController<TunerActivity> controller = ProgramStart.startTuner();
        // Started before the purchase, so the test can check that an open screen keeps its ads
        // until its own drawer entry is used.
        ActivityController<TunerActivity> second = ProgramStart.startTuner();
        TunerActivity tuner = controller.get();
        LinearLayout buttons = tuner.findViewById(R.id.buttonsLayout);
        int[] hidden = {R.id.adFrame, R.id.iconEqualizer, R.id.noadsImageView};
        ActivityController<TunerActivity> paidStart = null;
        try {
            // Both paths run while nothing is owned, so the ads must stay on and every watched
            // view must stay visible on both screens.
            tuner.findViewById(R.id.noadsImageView).performClick();
            shadowOf(getMainLooper()).idle();
            buyFromDrawer(second.get());
            assertTrue(AdConfig.isAdsEnabled());
            for (int id : hidden) {
                assertTrue(shown(tuner, id));
                assertTrue(shown(second.get(), id));
            }
            // The button row weighs 1.25 while the no-ads controls show, and 1 after the purchase.
            assertEquals(1.25f, buttons.getWeightSum(), 0);

            // From here the payments report this sku as owned, so the same click now completes the
            // purchase.
            PaymentManager.ownedSkus.add("pl.weldevo.toolstuner.noads");
            tuner.findViewById(R.id.noadsImageView).performClick();
            shadowOf(getMainLooper()).idle();
            assertFalse(AdConfig.isAdsEnabled());
            for (int id : hidden) {
                assertFalse(shown(tuner, id));
            }
            assertEquals(1f, buttons.getWeightSum(), 0);
            // The second screen still shows its ads until its own drawer entry buys them off.
            assertTrue(shown(second.get(), R.id.adFrame));
            buyFromDrawer(second.get());
            for (int id : hidden) {
                assertFalse(shown(second.get(), id));
            }

            // A purchase owned already is found at start, and the drawer offers no purchase.
            paidStart = ProgramStart.startTuner();
            for (int id : hidden) {
                assertFalse(shown(paidStart.get(), id));
            }
            // Five entries: with ads already off, the buy entry at index 5 is not offered.
            assertEquals(5, ((ListView) paidStart.get().findViewById(R.id.left_drawer)).getCount());
        } finally {
            // ownedSkus and AdConfig are static and outlive this test. setAdsEnabled is
            // package-private in core.app.base, so it is reached through reflection.
            PaymentManager.ownedSkus.clear();
            Method setAdsEnabled = AdConfig.class.getDeclaredMethod("setAdsEnabled", boolean.class);
            setAdsEnabled.setAccessible(true);
            setAdsEnabled.invoke(null, true);
            controller.pause().stop().destroy();
            second.pause().stop().destroy();
            if (paidStart != null) {
                paidStart.pause().stop().destroy();
            }
        }
    }
}
