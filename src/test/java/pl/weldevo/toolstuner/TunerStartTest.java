/*
 * Checks what the tuner shows on start and in auto mode, and how it handles the microphone
 * permission. Some tests build the tuner from the intent returned by ProgramStart.startSplash and
 * drive the lifecycle themselves. Others use ProgramStart.startTuner. Heard sound is controlled by
 * setting ProgramStart.tone and polling with waitFor until the reading changes or the wait runs
 * out.
 */
package pl.weldevo.toolstuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.weldevo.toolstuner.ProgramStart.imageOf;
import static pl.weldevo.toolstuner.ProgramStart.text;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Start, auto mode on screen and the microphone permission.
 */
@RunWith(RobolectricTestRunner.class)
public class TunerStartTest {

    @Test
    public void launcherEndsOnTunerWithDefaultInstrument() {
        // The tuner is only created here, not yet started, so the state left by onCreate can be
        // checked first.
        ActivityController<TunerActivity> controller = Robolectric.buildActivity(TunerActivity.class, ProgramStart.startSplash(true)).create();
        TunerActivity tuner = controller.get();
        // onCreate shows the tuner's starting note; the spinner's first selection then targets
        // the instrument's first string.
        assertEquals("A4", text(tuner, R.id.soundNameTextView));
        // The reading is 0.0 before any tone has been reported.
        assertEquals("0.0", text(tuner, R.id.frequencyTextView));
        controller.start().resume().visible();
        try {
            String[] strings = {"E2", "A2", "D3", "G3", "B3", "E4"};
            int[] ids = {R.id.guitarSound1TextView, R.id.guitarSound2TextView, R.id.guitarSound3TextView,
                    R.id.guitarSound4TextView, R.id.guitarSound5TextView, R.id.guitarSound6TextView};
            for (int i = 0; i < 6; i++) {
                assertEquals(strings[i], text(tuner, ids[i]));
            }
            assertEquals(R.drawable.mode_auto_on, imageOf(tuner, R.id.autoStartImageView));
            // In auto mode the left arrow shows its off image.
            assertEquals(R.drawable.strzalka_w_lewo_off, imageOf(tuner, R.id.soundChangeLeftArrowImageView));
            assertEquals("Guitar, Standard, Equal tempered", text(tuner, R.id.tunerInfoTextView));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void autoModeShowsHeardToneAndItsString() throws InterruptedException {
        ActivityController<TunerActivity> controller = ProgramStart.startTuner();
        TunerActivity tuner = controller.get();
        try {
            // waitFor returning false means that for a whole second the reading stayed at 0.0.
            assertFalse("silence reports nothing", ProgramStart.waitFor(1000, () -> !text(tuner, R.id.frequencyTextView).equals("0.0")));
            // 110 Hz is A2. It should show as the note name and colour the second row only, not
            // the first.
            ProgramStart.tone = 110;
            assertTrue(ProgramStart.waitFor(() -> text(tuner, R.id.frequencyTextView).startsWith("110.")
                    && text(tuner, R.id.soundNameTextView).equals("A2")));
            int found = tuner.getResources().getColor(R.color.found_note_string_text_color);
            assertEquals(found, ((TextView) tuner.findViewById(R.id.guitarSound2TextView)).getCurrentTextColor());
            assertFalse(found == ((TextView) tuner.findViewById(R.id.guitarSound1TextView)).getCurrentTextColor());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void deniedMicrophoneListensToNothingUntilGranted() throws InterruptedException {
        // Here the intent comes from startSplash(false), where the launcher test passes true. With
        // it the tuner shows auto mode off and reports no tone for 1.5 seconds even while one is
        // set.
        ActivityController<TunerActivity> controller = Robolectric.buildActivity(TunerActivity.class, ProgramStart.startSplash(false)).setup();
        TunerActivity tuner = controller.get();
        try {
            ProgramStart.tone = 110;
            assertFalse(ProgramStart.waitFor(1500, () -> !text(tuner, R.id.frequencyTextView).equals("0.0")));
            assertEquals(R.drawable.mode_auto_off, imageOf(tuner, R.id.autoStartImageView));
            assertNull(ShadowToast.getLatestToast());

            String[] permissions = {Manifest.permission.RECORD_AUDIO};
            // The denied result of request 1 shows the record-audio error toast.
            tuner.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(tuner.getString(R.string.permission_record_audio_error), ShadowToast.getTextOfLatestToast());

            // The permission is granted in the shadow application before the granted result
            // arrives. After that, auto mode turns on and the 110 Hz tone is read.
            shadowOf(tuner.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            tuner.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(R.drawable.mode_auto_on, imageOf(tuner, R.id.autoStartImageView));
            assertTrue(ProgramStart.waitFor(() -> text(tuner, R.id.frequencyTextView).startsWith("110.")));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
