package pl.weldevo.toolstuner.tuner;

/**
 * Frequency limits in Hz. MIN_FREQUENCY_TO_CHECK (20) sits below MIN_FREQUENCY_IN_HZ (26), and the
 * aliquot band 60 to 500 lies inside both.
 */
public class Const {

    /**
     * Min Frequency to be checked
     */
    public static final float MIN_FREQUENCY_IN_HZ = 26.0f;

    /**
     * Max frequency to be checked
     */
    public static final float MAX_FREQUENCY_IN_HZ = 12544.0f;

    /**
     * Min Frequency to be processed
     */
    public static final float MIN_FREQUENCY_TO_CHECK = 20.0f;

    /**
     * Min Frequency for instrument aliquots
     */
    public static final float MIN_INSTRUMENT_ALIQUOTS_FREQUENCY = 60.0f;

    /**
     * Max Frequency for instrument aliquots
     */
    public static final float MAX_INSTRUMENT_ALIQUOTS_FREQUENCY = 500.0f;

    /**
     * Frequency epsilon
     */
    public static final float FREQUENCY_EPSILON = 0.1f;

    /**
     * Min midi
     */
    public static final int MIN_MIDI_NOTE_NUMBER = 21;

    /**
     * Max midi
     */
    public static final int MAX_MIDI_NOTE_NUMBER = 104;

}
