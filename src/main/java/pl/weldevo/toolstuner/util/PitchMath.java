package pl.weldevo.toolstuner.util;

import java.util.Locale;

/**
 * Provide functions for processing pitch.
 *
 */

public final class PitchMath {

    private static final double log2 = Math.log(2);

    /**
     * Converts a MIDI key number to frequency in Hz.
     *
     * @param keyNr MIDI key number, is in range 0..127
     * @return Pitch in Hz
     */
    public static double midiKeyToHz(int keyNr) {
        // e.g. key 69 gives 440 Hz and key 60 about 261.6 Hz.
        if (keyNr < 0 || keyNr > 127)
            throw new IllegalArgumentException("MIDI keys are values from 0 to 127, inclusive " + keyNr + " is invalid.");

        return fractionalMidiToHz(keyNr);

    }

    /**
     * Converts a pitch in Hz to cents: 1200 * log2(p / 8.17579892).
     *
     * @param pitch in Hz, is greater than zero
     * @return Pitch in cents
     */
    public static double hzToCents(double pitch) {

        // The negated test also rejects NaN.
        if (!(pitch > 0))
            throw new IllegalArgumentException("Pitch in Hz should be greater than zero, is " + pitch);

        // 8.17579892 Hz is 440 * 2^(-69/12), the frequency of key 0. So 440 Hz gives 6900 cents,
        // and cents / 100 equals the fractional key.
        return 1200 * Math.log(pitch / 8.17579892) / log2;
    }


    /**
     * Get the MIDI key number for a pitch value
     *
     * @param pitchInHz pitch in Hz, zero gives zero
     * @return MIDI key number
     */
    public static double hzToMidi(double pitchInHz) {
        // Zero maps to 0 instead of negative infinity; e.g. 880 Hz gives 81.
        return pitchInHz != 0 ? 69 + 12 * Math.log(pitchInHz / 440) / log2 : 0;
    }

    /**
     * @param idx fractional MIDI key number
     * @return pitch in Hz
     */
    public static double fractionalMidiToHz(double idx) {
        // Inverse of hzToMidi; e.g. 69.5 gives about 452.9 Hz.
        return 440 * Math.pow(2, (idx - 69) / 12);
    }


    /**
     * Formats a pitch in Hz.
     *
     * @param pitchInHz is any number
     * @return String representation of pitch in Hz
     */
    public static String formatHz(double pitchInHz) {
        // Locale.US keeps a dot separator; e.g. 440.04 gives "440.0".
        return String.format(Locale.US, "%.1f", pitchInHz);
    }
}
