/*
 * Describes a selectable instrument whose note strings are turned into Note objects once, when it
 * is built, so lookups by index or by MIDI number reuse that list.
 */
package pl.weldevo.toolstuner.repository.model.instrument

import pl.weldevo.toolstuner.repository.model.note.Note
import pl.weldevo.toolstuner.repository.model.picker.BasePickerModel

data class Instrument(
    override val id: Int,
    override val name: String,
    val soundsPrefix: String,
    val notes: List<String>,
    val notationNote: List<String>?,
    override val isSelected: Boolean
) : BasePickerModel {

    private val notesList = notes.map(::Note)

    companion object {
        const val DEFAULT_ID = 1
    }

    /**
     * Matches by MIDI number, so if two notes share a pitch the first one's index is returned;
     * gives null when no note matches.
     */
    fun findNoteIndex(note: Note): Int? {
        val noteModel = notesList.firstOrNull { it.midiNoteNumber == note.midiNoteNumber }
        noteModel ?: return null
        return if (notesList.contains(noteModel)) notesList.indexOf(noteModel) else null
    }

    /**
     * An index that is negative or past the end gives null instead of throwing.
     */
    fun getNote(index: Int): Note? {
        return notesList.getOrNull(index)
    }

    fun getNotesList(): List<Note> {
        return notesList
    }
}
