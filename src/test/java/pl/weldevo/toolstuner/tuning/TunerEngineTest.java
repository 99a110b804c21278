package pl.weldevo.toolstuner.tuning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

import pl.weldevo.toolstuner.serialized.Instrument;
import pl.weldevo.toolstuner.serialized.Note;
import pl.weldevo.toolstuner.tuner.audio.SoundGenerator;

@RunWith(RobolectricTestRunner.class)
public class TunerEngineTest {
    private final List<Double> frequencies = new ArrayList<>();
    private final List<String> targets = new ArrayList<>();
    /** Frequency of the tone the microphone hears; 0 is silence. */
    private volatile double tone;

    /** Wires the engine as TunerActivity does and starts listening. */
    private Tuner startTuner() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sampleIndex;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = offsetInBytes; i < offsetInBytes + sizeInBytes; i += 2) {
                    short value = (short) (12000 * Math.sin(2 * Math.PI * tone * sampleIndex++ / 44100));
                    audioData[i] = (byte) value;
                    audioData[i + 1] = (byte) (value >> 8);
                }
                return sizeInBytes;
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        SoundPoolPlayer soundPoolPlayer = new SoundPoolPlayer(context);
        Instrument instrument = Instrument.createDefaultInstruments().get(0);
        Tuner tuner = new Tuner(context, new WindowedPitchTracker(), new TunerPresenter(new SoundGenerator(), soundPoolPlayer, instrument));
        soundPoolPlayer.setTuner(tuner);
        tuner.startListening();
        tuner.setDisplayListener(new DisplayListener() {
            @Override
            public void onTargetNoteChanged(double min, double freq, double max, String noteName, Note note) {
                targets.add(noteName);
            }

            @Override
            public void onFrequencyChanged(double freq) {
                // Off the main thread this throws on the capture thread and nothing is recorded.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                frequencies.add(freq);
            }
        });
        return tuner;
    }

    /** Runs the main looper until the last report is within 1 Hz of hz and the target is note. */
    private boolean hears(double hz, String note) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!frequencies.isEmpty() && Math.abs(frequencies.get(frequencies.size() - 1) - hz) < 1
                    && !targets.isEmpty() && targets.get(targets.size() - 1).equals(note)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void steadyToneIsReportedWithNearestNote() throws InterruptedException {
        tone = 82.41;
        Tuner tuner = startTuner();
        try {
            assertEquals(Tuner.TuningMode.AUTO, tuner.getMode());
            assertTrue("E2 at 82.41 Hz, heard " + frequencies + " " + targets, hears(82.41, "E2"));
            tone = 440;
            assertTrue("A4 at 440 Hz, heard " + frequencies + " " + targets, hears(440, "A4"));
        } finally {
            tuner.stopListening();
        }
    }

    @Test
    public void silenceReportsNothing() throws InterruptedException {
        Tuner tuner = startTuner();
        try {
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(0, frequencies.size() + targets.size());
        } finally {
            tuner.stopListening();
        }
    }
}
