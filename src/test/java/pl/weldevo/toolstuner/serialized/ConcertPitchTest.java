/*
 * Checks how ConcertPitch keeps its shift in cents and derives its frequency: rounding, the clamp
 * bounds, snapping near 440 Hz and setting a frequency directly. Each test chains calls on one new
 * ConcertPitch, so each assert depends on the calls before it.
 */
package pl.weldevo.toolstuner.serialized;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConcertPitchTest {

    @Test
    public void shiftByCentsRoundsAndClamps() {
        ConcertPitch pitch = new ConcertPitch();
        // The result is rounded to hundredths of a cent, so 10.004 is stored as 10.0.
        pitch.shiftByCents(10.004);
        assertEquals(10.0, pitch.getShiftInCents(), 1e-9);
        pitch.shiftByCents(104.18);
        assertEquals(114.18, pitch.getShiftInCents(), 1e-9);
        // 114.18 is the upper bound, so adding 0.01 leaves it unchanged; at that bound the
        // frequency reads 470 Hz.
        pitch.shiftByCents(0.01);
        assertEquals(114.18, pitch.getShiftInCents(), 1e-9);
        assertEquals(470.0, pitch.getFrequency(), 0.01);
        // 114.18 − 500 would be −385.82; it is clamped to the lower bound −122.27, which reads as
        // 410 Hz.
        pitch.shiftByCents(-500);
        assertEquals(-122.27, pitch.getShiftInCents(), 1e-9);
        assertEquals(410.0, pitch.getFrequency(), 0.01);
    }

    @Test
    public void shiftByHzSnapsNear440AndClamps() {
        ConcertPitch pitch = new ConcertPitch();
        // One Hz up from 440 gives 441 Hz, stored as 3.93 cents.
        pitch.shiftByHz(1);
        assertEquals(3.93, pitch.getShiftInCents(), 1e-9);
        // 441 - 1.05 = 439.95 Hz is within 0.1 Hz of 440: the shift goes back to 0.
        pitch.shiftByHz(-1.05);
        assertEquals(0.0, pitch.getShiftInCents(), 0);
        // 439.9 Hz itself is outside the snap range.
        pitch.shiftByHz(-0.1);
        assertEquals(-0.39, pitch.getShiftInCents(), 1e-9);
        pitch.shiftByHz(100);
        assertEquals(114.18, pitch.getShiftInCents(), 1e-9);
        pitch.shiftByHz(-100);
        assertEquals(-122.27, pitch.getShiftInCents(), 1e-9);
    }

    @Test
    public void setFrequencyOverAnAppliedShift() {
        ConcertPitch pitch = new ConcertPitch();
        // setFrequency replaces the 20 cents already applied instead of adding to them.
        pitch.setShiftInCents(20);
        pitch.setFrequency(445);
        assertEquals(445, pitch.getFrequency(), 1e-9);
    }
}
