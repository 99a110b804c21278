/*
 * Drives AudioDispatcher with a fake stream of rising PCM16 samples and a processor that records
 * each window as integers. With arguments 6 and 4, each window starts 2 samples after the one
 * before. The tests check the overlapping contents, that a short tail is not delivered, and that
 * stop ends the loop early. In both cases close and processingFinished are each called once.
 */
package pl.weldevo.toolstuner.tuner.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AudioDispatcherTest {
    /**
     * Counts calls to the fake stream's close and the processor's processingFinished. JUnit makes
     * a new test instance per method, so both start at 0.
     */
    private int closed;
    private int finished;

    /** Delivers samples 0, 1, 2, ... (as PCM16 values) up to total, then ends. */
    private AudioInputStream ramp(int total) {
        // 44100 Hz, 16-bit, mono, signed, little-endian.
        return new AudioInputStream(null, new AudioFormat(44100, 16, 1, true, false)) {
            private int next;

            @Override
            public int read(byte[] buffer, int offset, int size) {
                // at most 3 samples per read, so windows are built from several reads
                int count = 0;
                // min(size, 6) bytes is at most 3 samples per read. Each sample is written low
                // byte first, then high byte, matching the little-endian format.
                while (count < Math.min(size, 6) && next < total) {
                    buffer[offset + count++] = (byte) next;
                    buffer[offset + count++] = (byte) (next++ >> 8);
                }
                // A read that writes nothing returns -1, the end-of-stream signal.
                return count == 0 ? -1 : count;
            }

            @Override
            public void close() {
                closed++;
            }
        };
    }

    private AudioDispatcher dispatcher(int total, List<float[]> windows, int stopAfter) {
        AudioDispatcher dispatcher = new AudioDispatcher(ramp(total), 6, 4);
        dispatcher.addAudioProcessor(new AudioProcessor() {
            @Override
            public boolean process(AudioEvent audioEvent) {
                // The copy keeps the recorded window separate from the event's buffer.
                float[] window = audioEvent.getFloatBuffer().clone();
                for (int i = 0; i < window.length; i++) {
                    // Scaling by 32767 and rounding recovers the integer ramp values, for example
                    // 0..5 in the first window.
                    window[i] = Math.round(window[i] * 32767);
                }
                windows.add(window);
                // With stopAfter 0 this never matches, because the list holds at least one window
                // after the add, so the run goes to the end of the stream.
                if (windows.size() == stopAfter) {
                    dispatcher.stop();
                }
                return true;
            }

            @Override
            public void processingFinished() {
                finished++;
            }
        });
        return dispatcher;
    }

    @Test
    public void windowsOverlapUntilStreamEnds() {
        List<float[]> windows = new ArrayList<>();
        dispatcher(11, windows, 0).run();
        // The 11 samples are 0..10, giving windows 0–5, 2–7 and 4–9. A fourth window would need
        // 6–11, and sample 11 does not exist.
        assertEquals(3, windows.size());
        assertArrayEquals(new float[]{0, 1, 2, 3, 4, 5}, windows.get(0), 0);
        assertArrayEquals(new float[]{2, 3, 4, 5, 6, 7}, windows.get(1), 0);
        assertArrayEquals(new float[]{4, 5, 6, 7, 8, 9}, windows.get(2), 0);
        assertEquals(1, closed);
        assertEquals(1, finished);
    }

    @Test
    public void stopEndsLoopClosesStreamAndFinishesProcessors() {
        List<float[]> windows = new ArrayList<>();
        // The stream has 1000 samples, but stop after the second window ends the run.
        dispatcher(1000, windows, 2).run();
        assertEquals(2, windows.size());
        assertEquals(1, closed);
        assertEquals(1, finished);
    }
}
