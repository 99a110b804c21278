package pl.weldevo.toolstuner.serialized;

import java.util.Locale;

import pl.weldevo.toolstuner.tuner.Const;
import pl.weldevo.toolstuner.util.PitchMath;

/**
 * Value object for note with set base frequency.
 * Base frequency is frequency of MIDI id without any shift by temperament or concert pitch.
 * It's position is determined by frequency. Note contains shifts that can change frequency,
 * and provide methods for calculating frequencies with shift.
 */
public class Note {
    private static final double MAX_FREQUENCY_SHIFT_IN_CENTS = 50;
    private static final double MIN_FREQUENCY_SHIFT_IN_CENTS = -50;
    /**
     * Half a semitone either side, so the ranges of neighbouring notes just touch.
     */
    private static final double MAX_DIFF_IN_CENTS_FOR_NOTE_RANGE = 50;
    /**
     * Indexed by MIDI number modulo 12; index 0 is C, consistent with MIDI 60 being C4.
     */
    private static final String[] americanSoundNames = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };
    /**
     * Same as the American names except that B is written H.
     */
    private static final String[] europeanSoundNames = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "H" };
    private static final String[] solmizationSoundNames = { "do", "do#", "re", "re#", "mi", "fa", "fa#", "sol", "sol#", "la", "la#", "si" };
    /**
     * Defaults until the setters replace them with resource strings; NoteNaming.toString returns
     * these.
     */
    private static String american = "American", european = "European", solmization = "Solmization";
    private final int midiNoteNumber;
    private double temperamentShiftInCents;
    private double concertShiftInCents;

    /**
     * Constructor for note object. Sets the MIDI note number nearest to the provided frequency
     * and keeps the remaining difference as temperament shift in cents.
     *
     * @param frequencyInHz - base frequency of this note
     */
    private Note(double frequencyInHz) {
        // e.g. 445 Hz: hzToMidi gives about 69.196, so the note is 69 with a temperament shift of
        // about 19.6 cents.
        double hzToMidi = PitchMath.hzToMidi(frequencyInHz);
        midiNoteNumber = (int) Math.round(hzToMidi);
        temperamentShiftInCents = (hzToMidi - midiNoteNumber) * 100;
    }

    public static Note createFromFrequencyInHz(double frequencyInHz) {
        return new Note(frequencyInHz);
    }

    /**
     * Creates the note nearest to the given frequency, taking the concert pitch shift into account.
     */
    public static Note createFromFrequencyInHz(double frequencyInHz, ConcertPitch concertPitch) {
        // The concert shift is removed before rounding; e.g. with +10 cents, 445 Hz gives 69.196 -
        // 0.1, rounded to 69. The temperament shift stays 0.
        double shiftInCents = concertPitch.getShiftInCents();
        int midiIndex = (int) Math.round(PitchMath.hzToMidi(frequencyInHz) - shiftInCents / 100.0);
        // midiIndex is an int, so this calls the MIDI-number constructor; a double argument would
        // select the frequency constructor instead.
        Note note = new Note(midiIndex);
        note.setConcertShiftInCents(shiftInCents);
        return note;
    }

    public static Note createFromString(String note) {
        return parseStringNote(note);
    }

    public static Note createNoteFromMidiId(int midiNoteNumber) {
        return new Note(midiNoteNumber);
    }

    /**
     * Matches only American names, ignoring case; anything else, including the European H, yields
     * 0.
     */
    private static int getNoteIndex(String midiSymbol) {
        for (int i = 0; i < americanSoundNames.length; i++) {
            if (americanSoundNames[i].equalsIgnoreCase(midiSymbol)) return i;
        }
        return 0;
    }

    /**
     * e.g. "E2": octave 2 and symbol E at index 4 give (2 + 1) * 12 + 4 = 40. A string without
     * digits makes parseInt throw NumberFormatException.
     */
    private static Note parseStringNote(String note) throws IllegalArgumentException {
        String octave = note.replaceAll("\\D+", "");
        String midiSymbol = note.replaceAll("[0-9]+", "");
        int midiIndex = (Integer.parseInt(octave) + 1) * 12 + getNoteIndex(midiSymbol);
        return new Note(midiIndex);
    }

    /**
     * Both shifts start at 0.
     */
    private Note(int midiNoteNumber) {
        this.midiNoteNumber = midiNoteNumber;
    }

    public static void setAmerican(String american) {
        Note.american = american;
    }

    public static void setEuropean(String european) {
        Note.european = european;
    }

    public static void setSolmization(String solmization) {
        Note.solmization = solmization;
    }

    /**
     * Both ranges are inclusive at each end.
     */
    public static boolean isInFrequencyRange(double frequency) {
        return Const.MIN_FREQUENCY_IN_HZ <= frequency && frequency <= Const.MAX_FREQUENCY_IN_HZ;
    }

    public static boolean isInMidiRange(int midiNoteNumber) {
        return midiNoteNumber >= Const.MIN_MIDI_NOTE_NUMBER && midiNoteNumber <= Const.MAX_MIDI_NOTE_NUMBER;
    }

    public boolean containsFrequency(double frequencyToCheck) {
        return isInCentsRange(frequencyToCheck, MAX_DIFF_IN_CENTS_FOR_NOTE_RANGE);
    }

    /**
     * Returns base frequency of this note in Hz.
     *
     * @return base frequency of this note in Hz.
     */
    public double getBaseFrequencyInHz() {
        // midiKeyToHz throws for numbers outside 0..127.
        return PitchMath.midiKeyToHz(midiNoteNumber);
    }

    /**
     * Returns base note name for given system.
     *
     * @param noteNaming - system for names of notes
     * @return base note name for given system
     */
    public String getBaseNoteName(NoteNaming noteNaming) {
        // A null noteNaming throws NullPointerException from the switch.
        String name = null;
        switch (noteNaming) {
            case AMERICAN: {
                name = americanSoundNames[midiNoteNumber % 12];
                break;
            }
            case EUROPEAN: {
                name = europeanSoundNames[midiNoteNumber % 12];
                break;
            }
            case SOLMIZATION: {
                name = solmizationSoundNames[midiNoteNumber % 12];
                break;
            }
        }
        return name;
    }

    /**
     * Returns full note name for given system.
     *
     * @param noteNaming - system for names of notes
     * @return full note name for given system
     */
    public String getFullNoteName(NoteNaming noteNaming) {
        String fullNoteName = null;
        switch (noteNaming) {
            case AMERICAN: {
                fullNoteName = americanSoundNames[midiNoteNumber % 12] + getOctaveIndex();
                break;
            }
            case EUROPEAN: {
                fullNoteName = europeanSoundNames[midiNoteNumber % 12] + getOctaveIndex();
                break;
            }
            case SOLMIZATION: {
                fullNoteName = solmizationSoundNames[midiNoteNumber % 12] + getOctaveIndex();
                break;
            }
        }
        return fullNoteName;
    }

    /**
     * For an unshifted A4 this is about 452.9 Hz, and the minimum below is about 427.5 Hz.
     */
    public double getMaxFrequencyInNoteRange() {
        return getShiftedFrequencyInHz(MAX_DIFF_IN_CENTS_FOR_NOTE_RANGE);
    }

    public int getMidiNoteNumber() {
        return midiNoteNumber;
    }

    public double getMinFrequencyInNoteRange() {
        return getShiftedFrequencyInHz(-MAX_DIFF_IN_CENTS_FOR_NOTE_RANGE);
    }

    /**
     * Integer division: 69 gives 4 (A4), 60 gives 4 (C4), 59 gives 3.
     */
    public int getOctaveIndex() {
        return midiNoteNumber / 12 - 1;
    }

    /**
     * Gets the shift from the shifted frequency of this note to the frequency provided as argument.
     *
     * @param frequencyInHz - frequency to check
     * @return shift to match base frequency to shifted frequency
     */
    public double getShiftInCents(double frequencyInHz) {
        // Positive when the given frequency is above this note's shifted pitch; e.g. an unshifted
        // A4 and 445 Hz give about 19.6 cents.
        return PitchMath.hzToCents(frequencyInHz) - PitchMath.hzToCents(getShiftedFrequencyInHz());
    }

    /**
     * Gets the total shift of note calculated on sum of base temperament shift and shift from user concert pitch.
     *
     * @return shift from base frequency to one with concert pitch and temperament applied
     */
    public double getShiftInCents() {
        return temperamentShiftInCents + concertShiftInCents;
    }

    /**
     * Calculates the frequency of the note with applied temperament and concert pitch shifts.
     *
     * @return frequency of the note with applied temperament and concert pitch shifts
     */
    public double getShiftedFrequencyInHz() {
        return getShiftedFrequencyInHz(0);
    }

    /**
     * Calculates the frequency of the note with applied temperament shift, concert pitch and manually set shift provided
     * as argument.
     *
     * @param shiftInCents - manually set shift, applied considering temperament and concert pitch fixes
     * @return frequency of the note with applied temperament and concert pitch shifts considering manually set shift
     */
    public double getShiftedFrequencyInHz(double shiftInCents) {
        // 100 cents make one MIDI key, so shifts are added as fractional key numbers.
        return PitchMath.fractionalMidiToHz(midiNoteNumber + (shiftInCents + getShiftInCents()) / 100);
    }

    /**
     * Checks if given frequency is in range to this note fixed shifts.
     * Provided frequency is a raw, non shifted value.
     *
     * @param frequencyToCheck - raw frequency
     * @param maxDiffInCents   - maximum difference for given frequency in cents
     * @return true if given frequency is in range to this note fixed shifts
     */
    public boolean isInCentsRange(double frequencyToCheck, double maxDiffInCents) {
        // The bound is inclusive.
        return Math.abs(getShiftInCents(frequencyToCheck)) <= maxDiffInCents;
    }

    /**
     * Only the concert part is replaced; the temperament shift is kept, and getShiftInCents() sums
     * both.
     */
    public void setConcertShiftInCents(double concertShiftInCents) {
        this.concertShiftInCents = concertShiftInCents;
    }

    /**
     * Sets temperament shift in cents.
     *
     * @param shiftInCents - set for temperament
     */
    public void setTemperamentShiftInCents(double shiftInCents) {
        temperamentShiftInCents = shiftInCents;
    }

    @Override
    public String toString() {
        // Locale.US keeps a dot separator in the frequency.
        return String.format(Locale.US, "%s, freq: %.1f, midiId: %d",
                getFullNoteName(NoteNaming.AMERICAN), getShiftedFrequencyInHz(), getMidiNoteNumber());
    }

    /**
     * Spinners show these labels, and bindNoteNamingSpinner uses the ordinal as the spinner
     * position, so reordering changes which entry is selected.
     */
    public enum NoteNaming {
        AMERICAN {
            @Override
            public String toString() {
                return american;
            }
        },
        EUROPEAN {
            @Override
            public String toString() {
                return european;
            }
        },
        SOLMIZATION {
            @Override
            public String toString() {
                return solmization;
            }
        }
    }
}
