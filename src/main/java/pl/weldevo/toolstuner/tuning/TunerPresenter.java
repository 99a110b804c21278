/*
 * Turns Tuner's commands into sound. It uses a recorded sample through SoundPlayer when one plays,
 * otherwise a tone from SoundGenerator. In PLAY the target sounds in a loop and restarts on each
 * target change or resume; other modes sound a note only on playNoteAt. Leaving PLAY or pausing
 * stops both outputs.
 */
package pl.weldevo.toolstuner.tuning;

import pl.weldevo.toolstuner.tuner.audio.SoundGenerator;
import pl.weldevo.toolstuner.serialized.ConcertPitch;
import pl.weldevo.toolstuner.serialized.Instrument;
import pl.weldevo.toolstuner.serialized.Note;
import pl.weldevo.toolstuner.serialized.Temperament;
import pl.weldevo.toolstuner.tuning.Tuner.TuningMode;

public class TunerPresenter implements TunerControl {
    private SoundPlayer soundPlayer;
    private SoundGenerator toneGenerator;
    private TuningMode mode;
    private Note targetNote;
    private Instrument instrument;

    /**
     * Starts in AUTO, while Tuner starts OFF; Tuner's first setMode(AUTO) is therefore ignored
     * here.
     */
    public TunerPresenter(SoundGenerator toneGenerator, SoundPlayer soundPlayer, Instrument instrument) {
        this.instrument = instrument;
        this.toneGenerator = toneGenerator;
        this.soundPlayer = soundPlayer;
        this.mode = TuningMode.AUTO;
        this.targetNote = instrument.getNote(0);
    }

    /**
     * Both outputs are stopped only when leaving PLAY; AUTO and MANUAL just turn looping off in
     * both.
     */
    private void applyMode(TuningMode newMode) {
        if (mode == TuningMode.PLAY) {
            stopAll();
        }

        mode = newMode;

        switch (mode) {
            case PLAY:
                toneGenerator.setLoopMode(true);
                soundPlayer.setLooping(true);
                startTone(targetNote);
                break;
            case AUTO:
                toneGenerator.setLoopMode(false);
                soundPlayer.setLooping(false);
                break;
            case MANUAL:
                toneGenerator.setLoopMode(false);
                soundPlayer.setLooping(false);
                break;
            default:
                break;
        }
    }


    @Override
    public void setMode(TuningMode newMode) {
        if (newMode != mode) {
            applyMode(newMode);
        }
    }

    @Override
    public void onInstrumentChanged(Instrument instrument) {
        this.instrument = instrument;
        this.soundPlayer.onInstrumentChanged(this.instrument);
    }

    @Override
    public void onPause() {
        stopAll();
    }

    @Override
    public void onResume() {
        if (mode == TuningMode.PLAY) {
            startTone(targetNote);
        }
    }

    @Override
    public void setTargetNote(Note note) {
        targetNote = note;
        if (mode == TuningMode.PLAY) {
            startTone(targetNote);
        }
    }

    /**
     * Stops any tone first; the sample then plays once or in a loop, as the mode has set.
     */
    @Override
    public void playNoteAt(int index) {
        stopAll();
        soundPlayer.playNote(instrument, index);
    }

    @Override
    public void onConcertPitchChanged(ConcertPitch concertPitch) {

    }

    @Override
    public void onTemperamentChanged(Temperament temperament) {

    }

    private void stopAll() {
        soundPlayer.stop();
        toneGenerator.stopPlaying();
    }

    /**
     * If the sample fails and a note is given, the generator starts, or is retuned to the shifted
     * frequency if already playing. If the sample plays or the note is null, the generator stops.
     */
    private void startTone(Note note) {
        if (!tryPlayTarget() && note != null) {
            final double toneFrequency = note.getShiftedFrequencyInHz();
            soundPlayer.stop();
            if (!toneGenerator.isPlaying()) {
                toneGenerator.startGenerateSound(toneFrequency);
            } else {
                toneGenerator.changeFrequency(toneFrequency);
            }
        } else {
            toneGenerator.stopPlaying();
        }
    }

    /**
     * A target missing from the instrument stops the player and returns false, so startTone
     * generates a tone instead.
     */
    private boolean tryPlayTarget() {
        int index = instrument.findNoteIndex(targetNote);
        if (index != Instrument.INVALID_INDEX) {
            return soundPlayer.playNote(instrument, index);
        } else {
            soundPlayer.stop();
            return false;
        }
    }
}
