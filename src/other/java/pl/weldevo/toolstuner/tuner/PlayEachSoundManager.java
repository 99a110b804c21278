/*
 * Plays an instrument's notes one after another, each REPEATS_COUNT times, in a loop driven by the
 * player's completion callback. start plays the first note, and each later onCompletion that
 * passes the time check advances playsIndex, which maps to a note by integer division and wraps at
 * the end of the list. onInstrumentChanged must supply an instrument before playback starts or a
 * note is clicked. onPause records whether the cycle was running, and onResume continues it.
 */
package pl.weldevo.toolstuner.tuner;

import android.media.MediaPlayer;

import pl.weldevo.toolstuner.repository.model.concertpitch.ConcertPitch;
import pl.weldevo.toolstuner.repository.model.instrument.Instrument;
import pl.weldevo.toolstuner.repository.model.note.Note;
import pl.weldevo.toolstuner.repository.model.temperaments.Temperament;

public class PlayEachSoundManager implements ISoundsManager, MediaPlayer.OnCompletionListener {

    private static final int REPEATS_COUNT = 2;
    private final InstrumentNotePlayerInterface instrumentNotePlayer;
    private Instrument instrument;
    private long lastPlayedEachNote;
    private boolean isPlayingEachNote;
    private boolean resumeEachNote;
    private int playsIndex;
    private PlayEachSoundListener playEachSoundListener;

    public PlayEachSoundManager(InstrumentNotePlayerInterface instrumentNotePlayer, PlayEachSoundListener playEachSoundListener) {
        this.instrumentNotePlayer = instrumentNotePlayer;
        this.playEachSoundListener = playEachSoundListener;
        instrumentNotePlayer.setOnCompletionListener(this);
    }

    private void playNextEachNote() {
        // Two plays per note: with 6 notes, playsIndex 0-1 give note 0 and 2-3 give note 1, and 12
        // wraps back to note 0. stop never resets playsIndex, so a later start carries on where
        // the cycle left off.
        int index = (playsIndex / REPEATS_COUNT) % instrument.getNotesList().size();
        playSingleNote(index);
        playsIndex++;
    }

    private void playSingleNote(int index) {
        instrumentNotePlayer.playSound(instrument, index);
        if (playEachSoundListener != null) {
            playEachSoundListener.onNotePlayed(index, instrument.getNotesList().get(index));
        }
    }

    private void resumePlay() {
        playNextEachNote();
    }

    private void start() {
        isPlayingEachNote = true;
        playNextEachNote();
    }

    private void stop() {
        isPlayingEachNote = false;
        instrumentNotePlayer.stopPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Advances at most once per SOUND_LENGTH (3000 ms). Earlier completions are ignored.
        // lastPlayedEachNote starts at 0, so the first completion always passes.
        if (isPlayingEachNote && System.currentTimeMillis() - lastPlayedEachNote >= SOUND_LENGTH) {
            lastPlayedEachNote = System.currentTimeMillis();
            playNextEachNote();
        }
    }

    @Override
    public void onConcertPitchChanged(ConcertPitch concertPitch) {

    }

    @Override
    public void onInstrumentChanged(Instrument newInstrument) {
        instrument = newInstrument;
        instrumentNotePlayer.onInstrumentChanged(instrument);
    }

    @Override
    public void onInstrumentNoteClick(int clickedNoteIndex) {
        if (isPlayingEachNote) {
            // Moves the cycle to the clicked note, with both of its repeats still to come.
            playsIndex = clickedNoteIndex * REPEATS_COUNT;
            playNextEachNote();
        } else {
            playSingleNote(clickedNoteIndex);
        }
    }

    @Override
    public void onMidiListNoteClick(int noteId) {

    }

    @Override
    public void onPause() {

        instrumentNotePlayer.onPause();
        // Kept so onResume can carry on with the cycle that the pause halted.
        resumeEachNote = isPlayingEachNote;
        isPlayingEachNote = false;
    }

    @Override
    public void onResume() {
        // The OR keeps playback on if it already was, and also brings back a cycle recorded by
        // onPause.
        isPlayingEachNote |= resumeEachNote;
        resumeEachNote = false;
        if (isPlayingEachNote) {
            // A resumed cycle plays its next note directly instead of resuming the player.
            resumePlay();
        } else {
            instrumentNotePlayer.onResume();
        }
    }

    @Override
    public void onTargetNoteChanged(Note targetNote) {

    }

    @Override
    public void onTemperamentChanged(Temperament temperament) {

    }

    public void setPlayEachSoundListener(PlayEachSoundListener playEachSoundListener) {
        this.playEachSoundListener = playEachSoundListener;
    }

    @Override
    public void setTunerManger(TunerManager tunerManager) {

    }

    @Override
    public void setTunerMode(TunerManager.TunerMode mode) {

    }

    /**
     * Toggles the cycle and returns whether it is playing now.
     */
    public boolean startStop() {
        if (isPlayingEachNote) {
            stop();
        } else {
            start();
        }
        return isPlayingEachNote;
    }

    public void stopPlaying() {
        if (isPlayingEachNote) {
            stop();
        }
    }
}
