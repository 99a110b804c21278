/*
 * Checks PitchMath conversions between Hz, MIDI keys and cents, formatting that does not change
 * with the locale, and rejection of out-of-range input.
 */
package pl.weldevo.toolstuner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Locale;

import org.junit.Test;

public class PitchMathTest {

    @Test
    public void convertsBetweenHzMidiAndCents() {
        assertEquals(440.0, PitchMath.midiKeyToHz(69), 1e-9);
        assertEquals(8.176, PitchMath.midiKeyToHz(0), 1e-3);
        assertEquals(12543.854, PitchMath.midiKeyToHz(127), 1e-3);
        // 880 Hz is one octave above 440, so it is 12 keys above 69: 81.
        assertEquals(81.0, PitchMath.hzToMidi(880), 1e-9);
        // hzToMidi(0) returns 0 instead of throwing, unlike hzToCents(0) below.
        assertEquals(0.0, PitchMath.hzToMidi(0), 0);
        // Half a key above key 69: 440·2^(0.5/12) ≈ 452.893.
        assertEquals(452.893, PitchMath.fractionalMidiToHz(69.5), 1e-3);
        assertEquals(69.5, PitchMath.hzToMidi(PitchMath.fractionalMidiToHz(69.5)), 1e-9);
        // Cents are 100 per MIDI key, counted from key 0.
        assertEquals(6900.0, PitchMath.hzToCents(440), 1e-4);
        Locale saved = Locale.getDefault();
        try {
            // The German locale writes decimals with a comma, yet formatHz still writes a dot with
            // one decimal.
            Locale.setDefault(Locale.GERMANY);
            assertEquals("440.0", PitchMath.formatHz(440.04));
        } finally {
            // Restores the default locale so later tests are not affected.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void rejectsValuesOutOfRange() {
        // Only keys 0 to 127 are accepted.
        assertThrows(IllegalArgumentException.class, () -> PitchMath.midiKeyToHz(-1));
        assertThrows(IllegalArgumentException.class, () -> PitchMath.midiKeyToHz(128));
        assertThrows(IllegalArgumentException.class, () -> PitchMath.hzToCents(0));
        assertThrows(IllegalArgumentException.class, () -> PitchMath.hzToCents(Double.NaN));
    }
}
