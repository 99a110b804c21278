/*
 * Models the reference pitch as one base note, built from MIDI number 69, whose concert shift in
 * cents holds the tuning. Shifts by cents or Hz are stored rounded to hundredths, reads go through
 * the note, and applyConcertPitchOnNote copies the shift onto another note.
 */
package pl.weldevo.toolstuner.repository.model.concertpitch;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import pl.weldevo.toolstuner.repository.model.note.Note;

public final class ConcertPitch {
    public static final Companion Companion = new Companion(null);
    /* Default concert pitch in Hz. */
    public static final double CONCERT_PITCH_DEFAULT_VALUE = 440.0d;

    /* Do SLOW Change concert pitch standard. */
    public static final double CONCERT_PITCH_SLOW_CHANGE = 0.1d;

    /* Do FAST Change concert pitch standard. */
    public static final double CONCERT_PITCH_FAST_CHANGE = 1.0d;

    /* Do SLOW Change Cents. */
    public static final double CENTS_SLOW_CHANGE = 1.0d;

    /* Do FAST Change Cents. */
    public static final double CENTS_FAST_CHANGE = 10.0d;

    /* Do min Cents flat . */
    public static final double MIN_CENTS = -122.27d;

    /* Do max Cents sharp. */
    public static final double MAX_CENTS = 114.18d;

    /* Default cents value. */
    public static final float CENTS_DEFAULT_VALUE = 0.0f;

    /**
     * Sole state; every pitch change goes into this note's shift.
     */
    private final Note baseNote;

    /* Do midi note number A4. */
    public static final int DEFAULT_MIDI_NOTE = 69;

    public ConcertPitch() {
        baseNote = new Note(DEFAULT_MIDI_NOTE);
    }

    /**
     * Throws on null; otherwise the note takes the base note's current shift.
     */
    public final void applyConcertPitchOnNote(final Note note) {
        Intrinsics.checkNotNullParameter(note, "note");
        note.setConcertShiftInCents(baseNote.getShiftInCents());
    }

    public final Note getBaseNote() {
        return baseNote;
    }

    public final double getFrequency() {
        return baseNote.getShiftedFrequencyInHz();
    }

    public final double getShiftInCents() {
        return baseNote.getShiftInCents();
    }

    /**
     * Adds to the stored shift and rounds to hundredths: 1.234 plus 1.0 scales to 223.4, which
     * rounds to 223, so the shift becomes 2.23.
     */
    public final void shiftByCents(final double cents) {
        baseNote.setConcertShiftInCents(
                (Math.round((baseNote.getShiftInCents() + cents) * 100) / 100.0d));
    }

    public final void shiftByHz(final double hz) {
        final double frequencyHz = baseNote.getShiftedFrequencyInHz() + hz;
        final double shiftInCents;

        baseNote.setConcertShiftInCents(0.0);
        // The shift was cleared above, so a target strictly between 439.9 and 440.1 Hz, such as
        // 440.05, leaves it at exactly 0.
        if (439.9 < frequencyHz && frequencyHz < 440.1) {
            return;
        }

        shiftInCents = baseNote.getShiftInCents(frequencyHz);

        baseNote.setConcertShiftInCents((Math.round(shiftInCents * 100) / 100.0d));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker m) {
            this();
        }
    }
}
