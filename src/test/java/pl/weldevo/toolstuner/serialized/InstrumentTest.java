/*
 * Loads the instruments asset from the source tree, then checks the count, the first instrument's
 * name, sound prefix and MIDI notes, and findNoteIndex lookups. The path is relative, so the test
 * must run with the module directory as its working directory.
 */
package pl.weldevo.toolstuner.serialized;

import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;

public class InstrumentTest {

    @Test
    public void loadsAssetAndFindsNotesByMidiNumber() throws IOException {
        ArrayList<Instrument> instruments;
        try (InputStream in = new FileInputStream("src/main/assets/instruments.json")) {
            instruments = Instrument.load(in);
        }
        assertEquals(8, instruments.size());
        Instrument guitar = instruments.get(0);
        assertEquals("Guitar, Standard", guitar.getName());
        assertEquals("nylon_guitar", guitar.getSoundsPrefix());
        // The guitar's six notes in list order.
        int[] midi = {40, 45, 50, 55, 59, 64};
        for (int i = 0; i < midi.length; i++) {
            assertEquals(midi[i], guitar.getNoteArrayList().get(i).getMidiNoteNumber());
        }

        // B3 is MIDI 59, which sits at index 4 in the list above.
        assertEquals(4, guitar.findNoteIndex(Note.createFromString("B3")));
        // Shifts are ignored: 445 Hz is A4, the ukulele's fourth string.
        assertEquals(3, instruments.get(3).findNoteIndex(Note.createFromFrequencyInHz(445)));
        // F2 is not among the notes, so it gives INVALID_INDEX; a null note gives INVALID_INDEX
        // too.
        assertEquals(Instrument.INVALID_INDEX, guitar.findNoteIndex(Note.createFromString("F2")));
        assertEquals(Instrument.INVALID_INDEX, guitar.findNoteIndex(null));
    }
}
