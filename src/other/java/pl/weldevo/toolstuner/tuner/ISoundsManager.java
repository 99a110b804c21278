package pl.weldevo.toolstuner.tuner;

import pl.weldevo.toolstuner.repository.model.concertpitch.ConcertPitch;
import pl.weldevo.toolstuner.repository.model.instrument.Instrument;
import pl.weldevo.toolstuner.repository.model.note.Note;
import pl.weldevo.toolstuner.repository.model.temperaments.Temperament;

/**
 * Receives setting changes and note clicks, so it can choose which note to play.
 */
public interface ISoundsManager extends
        TunerSettingListener,
        NoteClickedListener {

    @Override
    void onConcertPitchChanged(ConcertPitch concertPitch);

    @Override
    void onInstrumentChanged(Instrument instrument);

    @Override
    void onInstrumentNoteClick(int noteIndex);

    @Override
    void onMidiListNoteClick(int midiNoteNumber);

    @Override
    void onTemperamentChanged(Temperament temperament);

    /**
     * On resume method
     */
    void onResume();

    /**
     * On pause method
     */
    void onPause();

    /**
     * The sound-pool player uses this as its loop delay in milliseconds, so 3000 replays a note
     * every 3 seconds.
     */
    public static final int SOUND_LENGTH = 3000;

    /**
     * Method sets tuner mode type into Manager - based on it
     * method should play sound differently.
     */
    void setTunerMode(TunerManager.TunerMode tunerMode);

    /**
     * Method shows tuner manager in interface and allows
     * to manipulate his properties
     */
    void setTunerManger(TunerManager tunerManger);

    /**
     * Method notifies manager that target note has changed
     */
    void onTargetNoteChanged(Note targetNote);
}
