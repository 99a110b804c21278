/*
 * Drives the tuner screen through clicks and lifecycle steps and checks the visible result.
 * Private state is reached by reflection: the sound pool's shadow, the tone generator and the
 * graph's target. The checks cover manual mode, play mode, the string rows and the instrument
 * spinner. Each test starts the tuner with ProgramStart.startTuner and destroys it in finally.
 * Sample loading is finished by hand through the shadow pool, so a test can check behaviour both
 * before and after the samples are ready.
 */
package pl.weldevo.toolstuner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.weldevo.toolstuner.ProgramStart.imageOf;
import static pl.weldevo.toolstuner.ProgramStart.text;

import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import pl.weldevo.toolstuner.serialized.Instrument;
import pl.weldevo.toolstuner.serialized.Note;
import pl.weldevo.toolstuner.tuner.audio.SoundGenerator;
import pl.weldevo.toolstuner.tuning.Tuner;

/**
 * Manual mode, play mode, the string rows and the instrument spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class TunerControlsTest {
    /**
     * Raw sample ids for the default guitar's six strings, lowest to highest. loaded() reports
     * these as finished.
     */
    private static final int[] GUITAR = {R.raw.nylon_guitar_e2, R.raw.nylon_guitar_a2, R.raw.nylon_guitar_d3,
            R.raw.nylon_guitar_g3, R.raw.nylon_guitar_b3, R.raw.nylon_guitar_e4};

    /** Follows private fields from the screen: tunerManager, tunerControl, ... */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object object, String... path) {
        // Each name reads a private field of the object returned by the previous step. A missing
        // field throws at once. A wrong T only fails where the caller assigns or casts the result.
        for (String name : path) {
            object = ReflectionHelpers.getField(object, name);
        }
        return (T) object;
    }

    private static ShadowSoundPool pool(TunerActivity activity) {
        // Reaches the SoundPool held by the sound player and wraps it in its shadow. Playback can
        // then be queried and resource loads completed.
        return shadowOf((SoundPool) field(activity, "tunerManager", "tunerControl", "soundPlayer", "soundPool"));
    }

    private static SoundGenerator generator(TunerActivity activity) {
        return field(activity, "tunerManager", "tunerControl", "toneGenerator");
    }

    private static double graphTarget(TunerActivity activity) {
        // The frequency the graph currently treats as the target. The manual test uses it to check
        // that a heard tone does not move the target.
        return field(activity, "graphView", "targetFrequency");
    }

    /**
     * Idling the main looper after the click applies any posted UI updates before the caller
     * asserts on them.
     */
    private static void click(TunerActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Loads finish for the given samples; an unknown sample throws. */
    private static void loaded(TunerActivity activity, int... raws) {
        // Each id reports a successful load to the shadow pool, the same signal a real pool gives
        // once decoding has finished.
        for (int raw : raws) {
            pool(activity).notifyResourceLoaded(raw, true);
        }
    }

    /**
     * In manual mode the arrows move through the instrument's strings and wrap at both ends. Six
     * right clicks from E2 go through A2 to E4 and back to E2, and one left click from E2 lands on
     * E4.
     */
    @Test
    public void manualArrowsWalkTheStringsWhileTheMicrophoneListens() throws InterruptedException {
        ActivityController<TunerActivity> controller = ProgramStart.startTuner();
        TunerActivity tuner = controller.get();
        try {
            click(tuner, R.id.manualImageView);
            assertEquals(R.drawable.mode_manual_on, imageOf(tuner, R.id.manualImageView));
            assertEquals(R.drawable.mode_auto_off, imageOf(tuner, R.id.autoStartImageView));
            assertEquals(R.drawable.strzalka_w_lewo, imageOf(tuner, R.id.soundChangeLeftArrowImageView));
            assertEquals(R.drawable.strzalka_w_prawo, imageOf(tuner, R.id.soundChangeRightArrowImageView));
            assertEquals("E2", text(tuner, R.id.soundNameTextView));
            for (String name : new String[]{"A2", "D3", "G3", "B3", "E4", "E2"}) {
                click(tuner, R.id.soundChangeRightArrowImageView);
                assertEquals(name, text(tuner, R.id.soundNameTextView));
            }
            click(tuner, R.id.soundChangeLeftArrowImageView);
            assertEquals("E4", text(tuner, R.id.soundNameTextView));
            // E4 is 329.63 Hz, and the graph targets the chosen string.
            assertEquals(329.63, graphTarget(tuner), 0.01);

            // Leaving and coming back keeps manual mode: a heard tone moves only the reading.
            controller.pause().stop().start().resume();
            // After the screen returns with a 110 Hz tone, the reading follows the tone. The note
            // name and graph target stay on E4, so manual mode survived pause and resume.
            ProgramStart.tone = 110;
            assertTrue(ProgramStart.waitFor(() -> text(tuner, R.id.frequencyTextView).startsWith("110.")));
            assertEquals("E4", text(tuner, R.id.soundNameTextView));
            assertEquals(329.63, graphTarget(tuner), 0.01);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Play mode sounds the target note and lets the arrows step by single semitones over a
     * wrapping range. Before the samples load, the tone generator plays. After they load, the pool
     * plays the sample and repeats it until the screen leaves or another mode is chosen.
     */
    @Test
    public void playModeLoopsTheTargetAndStepsBySemitones() throws InterruptedException {
        ActivityController<TunerActivity> controller = ProgramStart.startTuner();
        TunerActivity tuner = controller.get();
        try {
            // A stop asked for right after a looping tone starts ends it.
            generator(tuner).setLoopMode(true);
            generator(tuner).startGenerateSound(440);
            generator(tuner).stopPlaying();
            // The sleep gives the generator's play thread time to start. The wait then proves the
            // early stop was not lost: both isPlaying and playThread end up cleared.
            Thread.sleep(300);
            assertTrue(ProgramStart.waitFor(() -> !generator(tuner).isPlaying() && field(generator(tuner), "playThread") == null));

            click(tuner, R.id.playImageView);
            assertEquals(R.drawable.stop_play_mode, imageOf(tuner, R.id.playImageView));
            assertEquals(View.VISIBLE, tuner.findViewById(R.id.soundGeneratorIconLinearLayuot).getVisibility());
            // Samples not loaded yet: the generator sounds E2.
            assertTrue(ProgramStart.waitFor(() -> generator(tuner).isPlaying()));
            // 82.41 Hz is E2, the default guitar's first string. The reading shows it rounded to
            // one decimal.
            assertEquals(82.41, (double) field(generator(tuner), "frequency"), 0.01);
            assertEquals("82.4", text(tuner, R.id.frequencyTextView));

            // One step right raises E2 by a semitone to F2 at 87.31 Hz.
            click(tuner, R.id.soundChangeRightArrowImageView);
            assertEquals("F2", text(tuner, R.id.soundNameTextView));
            assertEquals(87.31, (double) field(generator(tuner), "frequency"), 0.01);
            // From F2, twenty steps left reach A0, the bottom of the range. The twenty-first wraps
            // to G#7, the top, and one step right wraps back to A0.
            for (int i = 0; i < 21; i++) {
                click(tuner, R.id.soundChangeLeftArrowImageView);
            }
            assertEquals("G#7", text(tuner, R.id.soundNameTextView));
            click(tuner, R.id.soundChangeRightArrowImageView);
            assertEquals("A0", text(tuner, R.id.soundNameTextView));
            assertTrue("loops", generator(tuner).isPlaying());

            // With the guitar samples ready, nineteen semitones up from A0 reach E2. E2 has a
            // sample, so the pool plays it and the generator stops.
            loaded(tuner, GUITAR);
            for (int i = 0; i < 19; i++) {
                click(tuner, R.id.soundChangeRightArrowImageView);
            }
            assertEquals("E2", text(tuner, R.id.soundNameTextView));
            assertTrue(pool(tuner).wasResourcePlayed(R.raw.nylon_guitar_e2));
            assertTrue(ProgramStart.waitFor(() -> !generator(tuner).isPlaying()));
            pool(tuner).clearPlayed();
            // After the played list is cleared, three seconds of main-looper time are enough for
            // the sample to be played again.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue("loops", pool(tuner).wasResourcePlayed(R.raw.nylon_guitar_e2));

            // Leaving the screen silences the loop; coming back plays the target again.
            controller.pause().stop();
            pool(tuner).clearPlayed();
            // Four seconds with the screen stopped and no replay shows that the loop is halted,
            // not just delayed.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertFalse(pool(tuner).wasResourcePlayed(R.raw.nylon_guitar_e2));
            // The tone is set before the screen resumes. For a second afterwards the reading stays
            // at the target's 82.4, so play mode does not take up the microphone.
            ProgramStart.tone = 110;
            controller.start().resume();
            assertTrue(pool(tuner).wasResourcePlayed(R.raw.nylon_guitar_e2));
            assertFalse("play does not listen", ProgramStart.waitFor(1000, () -> !text(tuner, R.id.frequencyTextView).equals("82.4")));

            // Any mode button in play returns to auto and stops the sound.
            click(tuner, R.id.manualImageView);
            assertEquals(R.drawable.mode_auto_on, imageOf(tuner, R.id.autoStartImageView));
            assertEquals(R.drawable.mode_manual_off, imageOf(tuner, R.id.manualImageView));
            assertEquals(R.drawable.start_play_mode, imageOf(tuner, R.id.playImageView));
            // Four seconds with no E2 playback at all confirms the loop ended with play mode.
            pool(tuner).clearPlayed();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertTrue(pool(tuner).getResourcePlaybacks(R.raw.nylon_guitar_e2).isEmpty());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Touching a string row always plays that string's sample. Outside auto mode it also makes the
     * string the target and shows the target frequency. In auto mode the target stays on E2.
     */
    @Test
    public void stringRowPlaysItsNoteAndTargetsItOutsideAuto() {
        ActivityController<TunerActivity> controller = ProgramStart.startTuner();
        TunerActivity tuner = controller.get();
        try {
            loaded(tuner, GUITAR);
            click(tuner, R.id.guitarSound2Layout);
            assertTrue(pool(tuner).wasResourcePlayed(R.raw.nylon_guitar_a2));
            assertEquals("E2", text(tuner, R.id.soundNameTextView));

            click(tuner, R.id.manualImageView);
            click(tuner, R.id.guitarSound4Layout);
            assertTrue(pool(tuner).wasResourcePlayed(R.raw.nylon_guitar_g3));
            assertEquals("G3", text(tuner, R.id.soundNameTextView));
            // G3 is 196.0 Hz. In manual mode the reading shows the chosen target.
            assertEquals("196.0", text(tuner, R.id.frequencyTextView));

            // Seven notes: six rows show, and a frequency colours only those.
            GuitarStringsController rows = field(tuner, "guitarStringsController");
            // The instrument is parsed from a one-element JSON list, and its first entry is used.
            // 61.74 Hz is B1, the lowest of the seven notes, and it lands on the first row.
            rows.updateInstrument(Instrument.load(new ByteArrayInputStream(("[{\"name\": \"Seven\", \"soundsPrefix\": \"seven\","
                    + " \"notes\": [\"B1\", \"E2\", \"A2\", \"D3\", \"G3\", \"B3\", \"E4\"]}]").getBytes())).get(0), Note.NoteNaming.AMERICAN);
            rows.onFrequencyChanged(61.74);
            assertEquals("B1", text(tuner, R.id.guitarSound1TextView));
            assertEquals(tuner.getColor(R.color.found_note_string_text_color), ((TextView) tuner.findViewById(R.id.guitarSound1TextView)).getCurrentTextColor());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Choosing the ukulele from the spinner changes the info text, icon, target and rows. The
     * choice is kept: a freshly started tuner shows it again. A settings reset through the
     * language switch goes back to the standard guitar and still updates the screen.
     */
    @Test
    public void instrumentSpinnerChangesRowsAndIsRemembered() throws InterruptedException {
        ActivityController<TunerActivity> controller = ProgramStart.startTuner();
        TunerActivity tuner = controller.get();
        try {
            loaded(tuner, GUITAR);
            click(tuner, R.id.guitarSymbolLayout);
            // The spinner's drop-down is its private mPopup. Item 3 is the ukulele entry.
            ListPopupWindow popup = field(tuner.findViewById(R.id.instrumentSpinner), "mPopup");
            assertTrue(popup.isShowing());
            popup.performItemClick(3);
            shadowOf(getMainLooper()).idle();
            assertEquals("Ukulele, Equal tempered", text(tuner, R.id.tunerInfoTextView));
            assertEquals(R.drawable.ukulele, imageOf(tuner, R.id.instrumentIconImageView));
            assertEquals("G4", text(tuner, R.id.soundNameTextView));
            assertEquals("A4", text(tuner, R.id.guitarSound4TextView));
            // The ukulele has four strings, so the fifth row is hidden.
            assertEquals(View.GONE, tuner.findViewById(R.id.guitarSound5Layout).getVisibility());
            // The ukulele's samples are still loading: the generator sounds its first string.
            click(tuner, R.id.playImageView);
            assertFalse(pool(tuner).wasResourcePlayed(R.raw.ukulele_g4));
            assertTrue(ProgramStart.waitFor(() -> generator(tuner).isPlaying()));
            // 392.0 Hz is G4, the ukulele's first string.
            assertEquals(392.0, (double) field(generator(tuner), "frequency"), 0.01);
            loaded(tuner, R.raw.ukulele_g4, R.raw.ukulele_c4, R.raw.ukulele_e4, R.raw.ukulele_a4); // all asked for
        } finally {
            controller.pause().stop().destroy();
        }
        // A second tuner is started after the first is destroyed. It must still show the ukulele,
        // so the choice outlived that activity.
        ActivityController<TunerActivity> again = ProgramStart.startTuner();
        try {
            assertEquals("Ukulele, Equal tempered", text(again.get(), R.id.tunerInfoTextView));
            assertEquals("G4", text(again.get(), R.id.soundNameTextView));

            // A reset of the settings keeps them reporting to the screen.
            View reset = new View(again.get());
            ((Tuner) field(again.get(), "tunerManager")).bindLanguageSwitch(reset);
            reset.performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals("Guitar, Standard, Equal tempered", text(again.get(), R.id.tunerInfoTextView));
        } finally {
            again.pause().stop().destroy();
        }
    }
}
