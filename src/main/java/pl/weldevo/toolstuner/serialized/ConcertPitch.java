/*
 * Holds the tuner's concert pitch as a cents shift on an A4 note (MIDI 69, 440 Hz unshifted). It
 * exposes that shift in Hz and in cents, and applyConcertPitchOnNote copies it onto other notes.
 * The set methods store the value as given and call the registered listener. The shiftBy methods
 * round to hundredths of a cent, clamp to a fixed range and do not call the listener.
 */
package pl.weldevo.toolstuner.serialized;

/**
 * Concert pitch is frequency of A4 note in Hz. Standard concert pitch is 440Hz, it can be changed in tuner.
 * All notes frequencies are calculated relative to concert pitch.
 */
public class ConcertPitch {
    private static final double MIN_CENTS = -122.27;
    private static final double MAX_CENTS = 114.18;
    /**
     * Transient, so Gson skips it; a deserialized instance has no listener until
     * setDataChangedListener is called.
     */
    private transient DataChangedListener dataChangedListener;
    private Note baseNote = Note.createNoteFromMidiId(69);

    ConcertPitch() {
    }

    /**
     * Values outside the range snap to the bound on their sign's side: -130 becomes -122.27 and
     * 120 becomes 114.18.
     */
    private void setClampedShift(double shiftInCents) {
        if (shiftInCents >= MIN_CENTS && shiftInCents <= MAX_CENTS) {
            baseNote.setConcertShiftInCents(shiftInCents);
        } else if (shiftInCents < 0) {
            baseNote.setConcertShiftInCents(MIN_CENTS);
        } else {
            baseNote.setConcertShiftInCents(MAX_CENTS);
        }
    }

    private void notifyChanges() {
        if (dataChangedListener != null) {
            dataChangedListener.notifyDataChanged();
        }
    }

    public void applyConcertPitchOnNote(Note note) {
        note.setConcertShiftInCents(baseNote.getShiftInCents());
    }

    public double getFrequency() {
        return baseNote.getShiftedFrequencyInHz();
    }

    public double getShiftInCents() {
        return baseNote.getShiftInCents();
    }

    public float getShiftInHz() {
        return (float) (baseNote.getShiftedFrequencyInHz() - baseNote.getBaseFrequencyInHz());
    }

    void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public void setFrequency(double frequencyInHz) {
        // Cleared first, as in shiftByHz, so the shift is measured from the unshifted pitch.
        baseNote.setConcertShiftInCents(0);
        baseNote.setConcertShiftInCents(baseNote.getShiftInCents(frequencyInHz));
        notifyChanges();
    }

    public void setShiftInCents(double shiftInCents) {
        baseNote.setConcertShiftInCents(shiftInCents);
        notifyChanges();
    }

    public void shiftByCents(double shiftInCentsToAdd) {
        // Example: a current shift of 10.0 plus 0.123 gives 1012.3 hundredths, which rounds to
        // 1012 and is stored as 10.12.
        shiftInCentsToAdd = Math.round((baseNote.getShiftInCents() + shiftInCentsToAdd) * 100) / 100.d;
        setClampedShift(shiftInCentsToAdd);

    }

    public void shiftByHz(double shiftInHz) {
        // The target frequency is taken before the shift is cleared. After clearing,
        // getShiftInCents(freq) measures from 440 Hz, and a target within 0.1 Hz of 440 leaves the
        // shift at zero.
        double freq = baseNote.getShiftedFrequencyInHz() + shiftInHz;
        baseNote.setConcertShiftInCents(0);
        if (439.9 < freq && freq < 440.1) return;
        double shiftInCents = Math.round(baseNote.getShiftInCents(freq) * 100) / 100.d;
        setClampedShift(shiftInCents);

    }

    interface DataChangedListener {
        void notifyDataChanged();
    }
}
