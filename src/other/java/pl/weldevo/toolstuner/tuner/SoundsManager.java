/*
 * Decides how a note is sounded: first through the instrument note player, and, when that fails or
 * there is no note index, through the sound generator at the note's shifted frequency, stopping
 * whichever source is not used. The tuner mode starts as AUTO. PLAY makes both sources loop and
 * replays the target note when the target changes and on resume, while MANUAL and AUTO play single
 * notes when one is clicked. onInstrumentChanged must run before any playback, since every play
 * path reads instrument.
 */
package pl.weldevo.toolstuner.tuner;

import pl.weldevo.toolstuner.repository.model.concertpitch.ConcertPitch;
import pl.weldevo.toolstuner.repository.model.instrument.Instrument;
import pl.weldevo.toolstuner.repository.model.note.Note;
import pl.weldevo.toolstuner.repository.model.temperaments.Temperament;
import pl.weldevo.toolstuner.tuner.audio.SoundGenerator;

import r.a.a;

public class SoundsManager implements ISoundsManager {

    private final InstrumentNotePlayerInterface instrumentNotePlayerInterface;
    private final SoundGenerator soundGenerator;

    private TunerManager.TunerMode currentTunerMode;

    private Instrument instrument;
    private Note targetNote;

    public SoundsManager(SoundGenerator soundGenerator, InstrumentNotePlayerInterface instrumentNotePlayerInterface) {
        this.soundGenerator = soundGenerator;
        this.instrumentNotePlayerInterface = instrumentNotePlayerInterface;
        currentTunerMode = TunerManager.TunerMode.AUTO;
    }

    private void onSetNewTunerMode(TunerManager.TunerMode mode) {
        // Checked against the old mode: leaving PLAY stops both looping sources before the new
        // mode takes effect.
        if (currentTunerMode== TunerManager.TunerMode.PLAY) {
            stopAll();
        }

        currentTunerMode = mode;

        switch (mode) {
            case MANUAL:
            case AUTO:
                soundGenerator.setLoopMode(false);
                instrumentNotePlayerInterface.setLoopMode(false);
                break;
            case PLAY:
                soundGenerator.setLoopMode(true);
                instrumentNotePlayerInterface.setLoopMode(true);
                startPlayNote(targetNote);
                break;
        }
    }

    /**
     * Only one source sounds at a time. On failure the instrument player is stopped and the
     * generator is started, or only retuned if it is already running; on success the generator is
     * stopped.
     */
    private void playNote(boolean playInstrumentNoteSuccess, Note targetNote) {
        a.a("playNote() called with: playInstrumentNoteSuccess = [" + playInstrumentNoteSuccess + "], targetNote = [" + targetNote + "]");
        if (!playInstrumentNoteSuccess) {
            double shiftedFrequencyInHz = targetNote.getShiftedFrequencyInHz();

            instrumentNotePlayerInterface.stopPlaying();

            if (!soundGenerator.isPlaying()) {
                soundGenerator.startGenerateSound(shiftedFrequencyInHz);
            } else {
                soundGenerator.changeFrequency(shiftedFrequencyInHz);
            }
        } else {
            soundGenerator.stopPlaying();
        }
    }

    /**
     * The index must lie within the instrument's notes list even when instrument playback fails,
     * because the note is looked up to get the generator's fallback frequency.
     */
    private void startPlayNote(Integer noteIndex) {
        boolean playInstrumentNoteSuccess = tryPlayInstrumentNote(noteIndex);

        Note targetNote = instrument.getNotesList().get(noteIndex);

        playNote(playInstrumentNoteSuccess, targetNote);
    }

    private void startPlayNote(Note targetNote) {
        boolean playInstrumentNoteSuccess = tryPlayInstrumentNote(instrument.findNoteIndex(targetNote));

        playNote(playInstrumentNoteSuccess, targetNote);
    }

    private void stopAll() {
        instrumentNotePlayerInterface.stopPlaying();
        soundGenerator.stopPlaying();
    }

    /**
     * A null index, or any exception thrown by the player, yields false, which sends playback to
     * the generator.
     */
    private boolean tryPlayInstrumentNote(Integer noteIndex) {
        try {
            if (noteIndex != null) {
                return instrumentNotePlayerInterface.playSound(instrument, noteIndex);
            }
        } catch (Exception ex) {
        }

        return false;
    }

    @Override
    public void onConcertPitchChanged(ConcertPitch concertPitch) {
    }

    @Override
    public void onInstrumentChanged(Instrument newInstrument) {
        a.a("onInstrumentChanged() called with: instrument = [" + newInstrument + "]");
        instrument = newInstrument;
        instrumentNotePlayerInterface.onInstrumentChanged(instrument);
    }

    @Override
    public void onInstrumentNoteClick(int clickedNoteIndex) {
        // Ignored in PLAY mode, so a click does not replace the looping target note. MIDI list
        // clicks have no such check.
        if (currentTunerMode != TunerManager.TunerMode.PLAY) {
            startPlayNote(Integer.valueOf(clickedNoteIndex));
        }
    }

    @Override
    public void onMidiListNoteClick(int noteId) {
        a.a("onMidiListNoteClick() called with: midiNoteId = [" + noteId + "]");
        startPlayNote(new Note(noteId));
    }

    @Override
    public void onPause() {
        stopAll();
    }

    @Override
    public void onResume() {
        if (currentTunerMode == TunerManager.TunerMode.PLAY) {
            // onPause stopped both sources, so PLAY mode starts the target note again.
            startPlayNote(targetNote);
        }
    }

    @Override
    public void onTargetNoteChanged(Note targetNote) {
        this.targetNote = targetNote;
        if (currentTunerMode == TunerManager.TunerMode.PLAY) {
            startPlayNote(targetNote);
        }
    }

    @Override
    public void onTemperamentChanged(Temperament temperament) {
    }

    @Override
    public void setTunerManger(TunerManager tunerManger) {
        instrumentNotePlayerInterface.setTunerManger(tunerManger);
    }

    @Override
    public void setTunerMode(TunerManager.TunerMode mode) {
        // Setting the current mode again does nothing, so playback is neither stopped nor
        // restarted.
        if (this.currentTunerMode != mode) {
            onSetNewTunerMode(mode);
        }
    }
}
