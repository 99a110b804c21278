package pl.weldevo.toolstuner.tuner;

/**
 * interface that notify about note clicked on instruments list or midi list
 */
public interface NoteClickedListener {

    /**
     * An index into the instrument's notes, while the method below takes a MIDI note number.
     */
    void onInstrumentNoteClick(int noteIndex);

    void onMidiListNoteClick(int midiNoteNumber);
}
