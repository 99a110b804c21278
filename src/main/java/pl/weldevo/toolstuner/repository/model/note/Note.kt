package pl.weldevo.toolstuner.repository.model.note

import pl.weldevo.toolstuner.repository.model.concertpitch.ConcertPitch
import pl.weldevo.toolstuner.repository.model.notation.Notation
import pl.weldevo.toolstuner.util.PitchMath
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.roundToInt

data class Note(val midiNoteNumber: Int) {

    /**
     * Rounding keeps the remainder within ±0.5 semitone, e.g. 69.3 midi cents gives note 69 and 30
     * cents of temperament shift.
     */
    constructor(frequency: Double) : this(PitchMath.hzToMidi(frequency).roundToInt()) {
        temperamentShiftInCents = (PitchMath.hzToMidi(frequency) - midiNoteNumber) * 100
    }

    constructor(frequency: Double, concertPitch: ConcertPitch) :
            this((PitchMath.hzToMidi(frequency) - concertPitch.shiftInCents / 100f).roundToInt()) {
        this.concertShiftInCents = concertPitch.shiftInCents
    }

    constructor(note: String) : this(parseStringNote(note))

    var concertShiftInCents = 0.0
        set(value) {
            // Out-of-range values are ignored and the previous value (0.0 at first) stays.
            if (value in ConcertPitch.MIN_CENTS..ConcertPitch.MAX_CENTS)
                field = value
        }

    var temperamentShiftInCents = 0.0

    /**
     * Integer division, e.g. midi 60 → 60 / 12 - 1 = 4, so C4.
     */
    var octaveIndex = midiNoteNumber / 12 - 1

    /**
     * Check if frequency is close enough to note base frequency
     * where maxDiff represents the offset that is the threshold
     * to be assigned to the note
     *
     * @param frequency
     * @param maxDiff represents threshold for frequency inclusion in note range
     */
    private fun isInCentsRange(frequency: Double, maxDiff: Double): Boolean {
        return abs(getShiftInCents(frequency)) <= maxDiff
    }

    /**
     * Check if input frequency is assigned to the note.
     * Range of [MAX_DIFF_IN_CENTS_FOR_NOTE_RANGE] is used.
     */
    fun containsFrequency(frequency: Double): Boolean {
        return isInCentsRange(frequency, MAX_DIFF_IN_CENTS_FOR_NOTE_RANGE)
    }

    val baseFrequencyInHz: Double
        get() = PitchMath.midiKeyToHz(midiNoteNumber)

    @JvmOverloads
    fun getFullNoteName(soundNames: List<String> = Notation.DEFAULT_SOUND_NAMES) =
        soundNames.getOrNull(midiNoteNumber % 12) + octaveIndex

    /**
     * Get max frequency that is assigned to the note
     * maxFrequency is still assigned to note
     */
    val maxFrequencyInNoteRange: Double
        get() = getShiftedFrequencyInHz(MAX_DIFF_IN_CENTS_FOR_NOTE_RANGE)

    /**
     * Get min frequency that is assigned to the note
     * minFrequency is still assigned to note
     */
    val minFrequencyInNoteRange: Double
        get() = getShiftedFrequencyInHz(-MAX_DIFF_IN_CENTS_FOR_NOTE_RANGE)

    val shiftInCents: Double
        get() = temperamentShiftInCents + concertShiftInCents

    /**
     * Get cent values based on frequency shift from note
     *
     * @param frequency input correlated with calculation of shift
     */
    fun getShiftInCents(frequency: Double): Double {
        // Measured against the shifted frequency, not baseFrequencyInHz.
        return (PitchMath.hzToCents(frequency) -
                PitchMath.hzToCents(shiftedFrequencyInHz))
    }


    /**
     * Calculate the frequency according to concert shift and temperament
     */
    val shiftedFrequencyInHz: Double
        get() = PitchMath.fractionalMidiToHz(midiNoteNumber + shiftInCents / 100)

    /**
     * Calculate the frequency according to concert shift and temperament
     * and specific shift in cents.
     *
     * @param additionalShiftInCents shift in cents that will be added to the note shift
     */
    fun getShiftedFrequencyInHz(additionalShiftInCents: Double): Double {
        return PitchMath.fractionalMidiToHz(midiNoteNumber + (shiftInCents + additionalShiftInCents) / 100)
    }

    companion object {
        private const val MAX_DIFF_IN_CENTS_FOR_NOTE_RANGE = 50.0
        private const val MIN_FREQUENCY_SHIFT_IN_CENTS = -50.0
        private const val MAX_FREQUENCY_SHIFT_IN_CENTS = 50.0

        fun parseStringNote(note: String): Int {
            // Every non-digit is stripped; a note with no digits makes toInt throw
            // NumberFormatException.
            val octave = Pattern.compile("\\D+").matcher(note).replaceAll("").toInt()
            val noteString = Pattern.compile("[0-9]+").matcher(note).replaceAll("")

            // E.g. "A4" → (4 + 1) * 12 + 9 = 69.
            return (octave + 1) * 12 + getNoteIndex(noteString)
        }

        private fun getNoteIndex(noteString: String): Int {
            val matchingName = Notation.DEFAULT_SOUND_NAMES.firstOrNull {
                it.equals(noteString, ignoreCase = true)
            }
            return if (matchingName != null) {
                Notation.DEFAULT_SOUND_NAMES.indexOf(matchingName)
            } else {
                // Any name not in DEFAULT_SOUND_NAMES (case-insensitive) falls back to index 0,
                // i.e. C.
                0
            }
        }
    }
}
