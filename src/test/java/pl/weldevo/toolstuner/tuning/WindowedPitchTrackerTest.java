/*
 * Feeds WindowedPitchTracker a steady 110 Hz, then 220 Hz, one sample each 100 ms or more. It
 * checks that the octave jump is ignored until the last 110 Hz sample is more than 1.5 s old.
 */
package pl.weldevo.toolstuner.tuning;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import pl.weldevo.toolstuner.pitch.PitchSample;

public class WindowedPitchTrackerTest {
    private final WindowedPitchTracker tracker = new WindowedPitchTracker();

    private float add(float hz, long timestamp) {
        tracker.addSample(new PitchSample(hz, 0.9f, -10, timestamp));
        return tracker.getFrequency();
    }

    @Test
    public void octaveJumpIsTakenOnlyOnceTrackedNoteIsOlderThanOneAndHalfSeconds() {
        for (long t = 0; t <= 400; t += 100) {
            add(110, t);
        }
        assertEquals(110, add(220, 500), 0);
        assertEquals(110, add(220, 600), 0);
        // 1800 is only 1.4 s after the last 110 Hz sample at 400, so 110 is kept.
        assertEquals(110, add(220, 1800), 0);
        // 1.6 s after the last 110 Hz sample
        assertEquals(220, add(220, 2000), 0);
    }
}
