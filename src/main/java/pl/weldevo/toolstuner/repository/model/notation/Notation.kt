/*
 * Converts note strings such as "A4" into display names for a chosen notation and transposition.
 * transformNotes returns the input list unchanged for the default notation with the default
 * transposition. Otherwise each note goes through transformNote, which finds the note's letter
 * part in DEFAULT_SOUND_NAMES, adds the transposition value and reads the name from the given
 * sound-name list.
 */
package pl.weldevo.toolstuner.repository.model.notation

import pl.weldevo.toolstuner.repository.model.picker.BasePickerModel
import pl.weldevo.toolstuner.repository.model.transposition.Transposition

/**
 * Notation object provides consistency of tones names display possible
 * by transposing sounds according to the selected transposition.
 */
data class Notation(
    override val id: Int,
    override val name: String,
    val soundNames: List<String>,
    override val isSelected: Boolean = false
) : BasePickerModel {

    companion object {
        const val DEFAULT_ID = 1
        val DEFAULT_SOUND_NAMES = listOf("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B")
    }

    fun transformNotes(
        notes: List<String>,
        transposition: Transposition,
        soundNamesArg: List<String> = this.soundNames
    ): List<String> {
        return if (id == DEFAULT_ID && transposition == Transposition.DEFAULT) {
            notes
        } else {
            notes.map { transformNote(it, transposition, soundNamesArg) }
        }
    }

    private fun transformNote(
        note: String,
        transposition: Transposition,
        soundNames: List<String>
    ): String {
        var soundNameLocation = (DEFAULT_SOUND_NAMES.indexOf(
            note.dropLast(1)
        ) + transposition.value)
        // The index is wrapped once into 0..11. For example, "B4" with a value of 2 gives 11+2=13,
        // then 13-12=1, so the result is soundNames[1] followed by "4".
        soundNameLocation = when {
            soundNameLocation < 0 -> {
                DEFAULT_SOUND_NAMES.size - (-soundNameLocation)
            }
            soundNameLocation >= DEFAULT_SOUND_NAMES.size -> {
                soundNameLocation - DEFAULT_SOUND_NAMES.size
            }
            else -> soundNameLocation
        }
        // The last character, the octave digit, is appended unchanged.
        return soundNames[soundNameLocation] + note.last()
    }
}
