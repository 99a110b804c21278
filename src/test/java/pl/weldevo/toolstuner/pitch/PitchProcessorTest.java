/*
 * Runs PitchProcessor on made-up windows of sine tones, silence and seeded noise, then checks the
 * frequency and confidence it reports. detect wraps a window in an AudioEvent and runs one
 * processor on it. The processor's handler stores its sample in the detected field, and detect
 * returns that field. Confidence checks read the same field, so each one must come after a detect
 * call.
 */
package pl.weldevo.toolstuner.pitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Random;

import pl.weldevo.toolstuner.tuner.audio.AudioEvent;

public class PitchProcessorTest {
    private static final int RATE = 44100;
    private static final int SIZE = 12 * 1024;
    /**
     * Set by the handler lambda in detect, and left holding the latest result between calls.
     */
    private PitchSample detected;

    private PitchSample detect(float[] window) {
        AudioEvent event = new AudioEvent();
        event.setFloatBuffer(window);
        // Each call builds a new processor, so no state carries over from earlier windows. detect
        // returns the field as process leaves it.
        new PitchProcessor(RATE, SIZE, 0.2f, (sample, audioEvent) -> detected = sample).process(event);
        return detected;
    }

    /** amplitudes[k] is the amplitude of harmonic k + 1 of hz. */
    private static float[] tone(double hz, double... amplitudes) {
        float[] window = new float[SIZE];
        for (int i = 0; i < SIZE; i++) {
            for (int k = 0; k < amplitudes.length; k++) {
                // Harmonic k + 1 has frequency hz·(k + 1), and sample i falls at time i / RATE.
                // For example, tone(110, 0.2, 0.4) sums 0.2 of a 110 Hz sine and 0.4 of a 220 Hz
                // sine.
                window[i] += (float) (amplitudes[k] * Math.sin(2 * Math.PI * hz * (k + 1) * i / RATE));
            }
        }
        return window;
    }

    @Test
    public void tonesGiveTheirFundamental() {
        assertEquals(82.41, detect(tone(82.41, 0.5)).getFrequency(), 0.05);
        assertTrue(detected.getConfidence() > 0.9f);
        assertEquals(1318.51, detect(tone(1318.51, 0.5)).getFrequency(), 0.5);
        // The second harmonic is twice as loud as the fundamental, and the octave above is not taken.
        assertEquals(110, detect(tone(110, 0.2, 0.4)).getFrequency(), 0.05);
    }

    @Test
    public void silenceAndNoiseGiveNoPitch() {
        // An all-zero window gives frequency -1 and confidence 0.
        assertEquals(-1, detect(new float[SIZE]).getFrequency(), 0);
        assertEquals(0, detected.getConfidence(), 0);
        // Seed 1 makes the noise the same on every run; each value lies in [-0.5, 0.5).
        Random random = new Random(1);
        float[] noise = new float[SIZE];
        for (int i = 0; i < SIZE; i++) {
            noise[i] = random.nextFloat() - 0.5f;
        }
        assertEquals(-1, detect(noise).getFrequency(), 0);
    }
}
