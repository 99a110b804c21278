/*
 * Robolectric tests of the settings screen, which is always reached from a started tuner through
 * the drawer's entry at index 4. The first test picks temperament, instrument and note naming by
 * spinner position, saves, and checks what TunerSettings reads back. It then changes the pitch,
 * presses back, and checks that the new tuner screen shows the chosen names and the shifted target
 * frequency. The second test steps the concert pitch and cents, runs into both pitch limits,
 * resets, and checks the ads-reset button with and without a network. Each test destroys its tuner
 * controllers in finally.
 */
package pl.weldevo.toolstuner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.weldevo.toolstuner.ProgramStart.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pl.weldevo.toolstuner.serialized.TunerSettings;

/**
 * The settings screen, opened from the tuner's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private static Spinner spinner(SettingsActivity settings, int id) {
        return settings.findViewById(id);
    }

    /** Opens the settings through the drawer's "Settings" entry, as the program does. */
    private static ActivityController<SettingsActivity> openSettings(TunerActivity tuner) {
        // The entry starts SettingsActivity with an intent and finishes the tuner. Robolectric
        // does not start the next activity by itself, so the caught intent is built into a new
        // controller.
        shadowOf((ListView) tuner.findViewById(R.id.left_drawer)).performItemClick(4);
        Intent intent = shadowOf(tuner).getNextStartedActivity();
        assertTrue(tuner.isFinishing());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private static void click(SettingsActivity settings, int id, int times) {
        for (int i = 0; i < times; i++) {
            settings.findViewById(id).performClick();
        }
    }

    @Test
    public void chosenSettingsAreSavedAndAppliedOnBack() {
        ActivityController<TunerActivity> tuner = ProgramStart.startTuner();
        ActivityController<TunerActivity> back = null;
        try {
            SettingsActivity settings = openSettings(tuner.get()).get();
            // A fresh install has position 0 in each spinner, as the reset check in the second
            // test also expects.
            assertEquals("Equal tempered", spinner(settings, R.id.temperamentSpinner).getSelectedItem().toString());
            assertEquals("Guitar, Standard", spinner(settings, R.id.instrumentSpinner).getSelectedItem().toString());
            assertEquals("American", spinner(settings, R.id.noteNamingSpinner).getSelectedItem().toString());

            // In the adapters' order, positions 1, 4 and 2 are Pythagorean, Violin and
            // Solmization, as the saved values below confirm.
            spinner(settings, R.id.temperamentSpinner).setSelection(1);
            spinner(settings, R.id.instrumentSpinner).setSelection(4);
            spinner(settings, R.id.noteNamingSpinner).setSelection(2);
            // Idles the looper so the screen receives the selections before save reads them.
            shadowOf(getMainLooper()).idle();
            click(settings, R.id.saveSettingButton, 1);
            assertEquals(settings.getString(R.string.settings_saved), ShadowToast.getTextOfLatestToast());
            // Reads back through loadSettings, not through the views, so this checks what was
            // actually stored.
            TunerSettings saved = TunerSettings.loadSettings(settings);
            assertEquals("Pythagorean", saved.getTemperament().getName());
            assertEquals("Violin", saved.getInstrument().getName());
            assertEquals("Solmization", saved.getNoteNaming().toString());

            // Changed after saving: back saves it too.
            click(settings, R.id.concertPitchFastForwardArrowButton, 1);
            settings.onBackPressed();
            // Back finishes the settings and starts a new TunerActivity. Its intent becomes a
            // second controller, which finally must destroy as well.
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(TunerActivity.class.getName(), intent.getComponent().getClassName());
            back = Robolectric.buildActivity(TunerActivity.class, intent).setup();
            TunerActivity next = back.get();
            // The info line joins the instrument and temperament names with a comma.
            assertEquals("Violin, Pythagorean", text(next, R.id.tunerInfoTextView));
            // Solmization names label the violin's strings: the first is G3, shown as sol3, and
            // the third is A4, shown as la4.
            assertEquals("sol3", text(next, R.id.guitarSound1TextView));
            assertEquals("la4", text(next, R.id.guitarSound3TextView));
            // Play mode shows the chosen string's target: A4 at 441 Hz, plus 5.9 cents Pythagorean.
            next.findViewById(R.id.playImageView).performClick();
            next.findViewById(R.id.guitarSound3Layout).performClick();
            // 441 × 2^(5.9/1200) ≈ 441 × 1.003414 ≈ 442.506, shown with one decimal as 442.5.
            assertEquals("442.5", text(next, R.id.frequencyTextView));
        } finally {
            // Both controllers are paused, stopped and destroyed even when an assertion fails;
            // back is still null if the test failed before it was built.
            tuner.pause().stop().destroy();
            if (back != null) {
                back.pause().stop().destroy();
            }
        }
    }

    @Test
    public void pitchButtonsStepWithinBoundsAndResetRestoresDefaults() {
        ActivityController<TunerActivity> tuner = ProgramStart.startTuner();
        try {
            SettingsActivity settings = openSettings(tuner.get()).get();
            // Forward moves 0.1 Hz and fast forward 1 Hz, and the back buttons undo the same
            // steps: 440, 440.1, 441.1, 441, 440. A whole value is shown without a decimal.
            assertEquals("440", text(settings, R.id.concertPitchValueTextView));
            click(settings, R.id.concertPitchForwardArrowButton, 1);
            assertEquals("440.1", text(settings, R.id.concertPitchValueTextView));
            click(settings, R.id.concertPitchFastForwardArrowButton, 1);
            assertEquals("441.1", text(settings, R.id.concertPitchValueTextView));
            click(settings, R.id.concertPitchBackArrowButton, 1);
            assertEquals("441", text(settings, R.id.concertPitchValueTextView));
            click(settings, R.id.concertPitchFastBackArrowButton, 1);
            assertEquals("440", text(settings, R.id.concertPitchValueTextView));
            assertEquals("0", text(settings, R.id.centsValueTextView));
            // Two right and one left leave 1, so each arrow moves the offset by one cent.
            click(settings, R.id.centsArrowRightButton, 2);
            click(settings, R.id.centsArrowLeftButton, 1);
            assertEquals("1", text(settings, R.id.centsValueTextView));

            // Forty 1 Hz steps up from 440 would give 480, but the value stops at 470. Eighty
            // steps down stop at 410, so the pitch stays within 410 to 470 Hz.
            click(settings, R.id.concertPitchFastForwardArrowButton, 40);
            assertEquals("470", text(settings, R.id.concertPitchValueTextView));
            click(settings, R.id.concertPitchFastBackArrowButton, 80);
            assertEquals("410", text(settings, R.id.concertPitchValueTextView));

            // Non-default choices, together with the changed cents, give the reset something to
            // undo.
            spinner(settings, R.id.instrumentSpinner).setSelection(3);
            spinner(settings, R.id.noteNamingSpinner).setSelection(1);
            shadowOf(getMainLooper()).idle();
            // Reset returns both spinners to position 0, the pitch to 440 and the cents to 0, and
            // stores the defaults, as loadSettings shows.
            click(settings, R.id.resetSettingsButton, 1);
            shadowOf(getMainLooper()).idle();
            assertEquals(0, spinner(settings, R.id.instrumentSpinner).getSelectedItemPosition());
            assertEquals(0, spinner(settings, R.id.noteNamingSpinner).getSelectedItemPosition());
            assertEquals("440", text(settings, R.id.concertPitchValueTextView));
            assertEquals("0", text(settings, R.id.centsValueTextView));
            assertEquals("Guitar, Standard", TunerSettings.loadSettings(settings).getInstrument().getName());

            // Resetting the ads preferences needs a network; with one, the program starts again.
            ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            // With no active network, the button shows a toast and does not restart the program.
            shadowOf(cm).setActiveNetworkInfo(null);
            click(settings, R.id.resetAdsButton, 1);
            assertEquals(settings.getString(R.string.cannot_reset_ads_preferences), ShadowToast.getTextOfLatestToast());
            // Restores the network that was active before, so the second press goes ahead.
            shadowOf(cm).setActiveNetworkInfo(network);
            click(settings, R.id.resetAdsButton, 1);
            // With a network, the reset starts SplashActivity and finishes the settings, so the
            // program runs again from its splash screen.
            assertEquals(SplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            assertTrue(settings.isFinishing());
        } finally {
            tuner.pause().stop().destroy();
        }
    }
}
