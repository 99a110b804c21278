/*
 * Builds tunable instruments from JSON, either from an array read from a stream or from one
 * built-in six-note guitar definition. Each note string becomes a Note through
 * Note.createFromString. Notes are matched by MIDI number alone, so concert and temperament shifts
 * never affect contains or findNoteIndex. toString returns the name, which the settings controller
 * uses to display and match instruments.
 */
package pl.weldevo.toolstuner.serialized;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Standard instrument is one that can be tuned, all defined by user notes are set to frequency with shift 0.
 * It defines what notes are available on user instrument, and what are their base frequencies.
 */
public class Instrument {
    public static final int INVALID_INDEX = -1;
    private String name, soundsPrefix;
    private ArrayList<Note> noteArrayList;

    public Instrument(Wrapper wrapper) {
        assignValues(wrapper);
    }

    private void assignValues(Wrapper wrapper) {
        name = wrapper.name;
        soundsPrefix = wrapper.soundsPrefix;
        noteArrayList = new ArrayList<>();
        // Each entry is parsed into octave digits and a letter name, e.g. "E2" becomes (2 + 1) *
        // 12 + 4 = MIDI 40.
        for (String s : wrapper.notes) {
            noteArrayList.add(Note.createFromString(s));
        }
    }

    public static ArrayList<Instrument> createDefaultInstruments() {
        Gson gson = new Gson();
        String json = "{ \"name\": \"Guitar, Standard\", \"soundsPrefix\": \"nylon_guitar\", \"notes\": [ \"E2\", \"A2\", \"D3\", \"G3\", \"B3\", \"E4\" ] }";
        Wrapper wrapper = gson.fromJson(json, Wrapper.class);
        ArrayList<Instrument> instruments = new ArrayList<>();

        instruments.add(createInstrument(wrapper));
        return instruments;
    }

    private static Instrument createInstrument(Wrapper wrapper) {
        return new Instrument(wrapper);
    }

    public static ArrayList<Instrument> load(InputStream inputStream) {
        Gson gson = new Gson();
        // Gson fills the private Wrapper fields by reflection; the stream must hold a JSON array
        // of objects with name, soundsPrefix and notes.
        Wrapper[] wrappers = gson.fromJson(new InputStreamReader(inputStream), Wrapper[].class);
        ArrayList<Instrument> instruments = new ArrayList<>();
        for (Wrapper wrapper : wrappers) {
            instruments.add(createInstrument(wrapper));
        }
        return instruments;
    }

    public boolean contains(Note note) {
        return findNoteIndex(note) != INVALID_INDEX;
    }

    /**
     * Returns the first position whose note has the same MIDI number, or INVALID_INDEX for a null
     * note or no match.
     */
    public int findNoteIndex(Note note) {
        if (note == null) return INVALID_INDEX;
        for (int i = 0; i < noteArrayList.size(); i++) {
            if (noteArrayList.get(i).getMidiNoteNumber() == note.getMidiNoteNumber()) {
                return i;
            }
        }
        return INVALID_INDEX;
    }

    public String getName() {
        return name;
    }

    public Note getNote(int index) {
        // An index outside the list returns null instead of throwing.
        if (noteArrayList == null || index < 0 || index >= noteArrayList.size()) {
            return null;
        }
        return noteArrayList.get(index);
    }

    /**
     * Returns the instrument's own list, so changes made by callers change this instrument.
     */
    public ArrayList<Note> getNoteArrayList() {
        return noteArrayList;
    }

    public String getSoundsPrefix() {
        return soundsPrefix;
    }

    @Override
    public String toString() {
        return name;
    }

    private class Wrapper {
        private String name, soundsPrefix;
        private String[] notes;
    }
}
