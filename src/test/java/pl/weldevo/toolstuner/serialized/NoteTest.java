/*
 * Covers parsing Note from names, naming a note in each NoteNaming style, and checks that the
 * repository model Note gives the same MIDI numbers from a frequency and from a name.
 */
package pl.weldevo.toolstuner.serialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import pl.weldevo.toolstuner.serialized.Note.NoteNaming;

public class NoteTest {

    @Test
    public void parsesNoteNames() {
        assertEquals(40, Note.createFromString("E2").getMidiNoteNumber());
        // Lower-case names parse; C#4 is MIDI 61.
        assertEquals(61, Note.createFromString("c#4").getMidiNoteNumber());
        // Only American names are parsed; anything else, the European H included, is C.
        assertEquals(36, Note.createFromString("H2").getMidiNoteNumber());
        // A name with no octave number throws NumberFormatException.
        assertThrows(NumberFormatException.class, () -> Note.createFromString("E"));
    }

    @Test
    public void namesNotesInEachNaming() {
        Note cSharp4 = Note.createFromString("C#4");
        // AMERICAN and EUROPEAN names agree here. They differ for B, which EUROPEAN writes as H;
        // SOLMIZATION uses lower-case syllables.
        assertEquals("C#4", cSharp4.getFullNoteName(NoteNaming.AMERICAN));
        assertEquals("C#4", cSharp4.getFullNoteName(NoteNaming.EUROPEAN));
        assertEquals("do#4", cSharp4.getFullNoteName(NoteNaming.SOLMIZATION));
        Note b3 = Note.createNoteFromMidiId(59);
        assertEquals("B3", b3.getFullNoteName(NoteNaming.AMERICAN));
        assertEquals("H3", b3.getFullNoteName(NoteNaming.EUROPEAN));
        assertEquals("si3", b3.getFullNoteName(NoteNaming.SOLMIZATION));
        // getBaseNoteName is the name without the octave.
        assertEquals("B", b3.getBaseNoteName(NoteNaming.AMERICAN));
        assertEquals("H", b3.getBaseNoteName(NoteNaming.EUROPEAN));
        assertEquals("si", b3.getBaseNoteName(NoteNaming.SOLMIZATION));
    }

    @Test
    public void repositoryNoteUsesPitchMath() {
        // 440 Hz maps to MIDI 69 and "E2" to 40, the same numbers the serialized Note gives.
        assertEquals(69, new pl.weldevo.toolstuner.repository.model.note.Note(440.0).getMidiNoteNumber());
        assertEquals(40, new pl.weldevo.toolstuner.repository.model.note.Note("E2").getMidiNoteNumber());
    }
}
