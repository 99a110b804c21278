/*
 * Plays one note of an instrument with a fresh MediaPlayer per call, using the raw resource id
 * that the base class derives from the note. playSound stops any current sound, then creates and
 * starts the player; onCompletion hands the player to an outside listener, then restarts it in
 * loop mode or releases it. Pause, resume and tuner manager calls do nothing.
 */
package pl.weldevo.toolstuner.tuner;

import android.content.Context;
import android.media.MediaPlayer;

import pl.weldevo.toolstuner.repository.model.instrument.Instrument;

/**
 * plays notes of chosen instrument with MediaPlayer
 */
public class InstrumentNoteMediaPlayer extends InstrumentNotePlayer
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private MediaPlayer mediaPlayer;
    /**
     * stopPlaying only releases the player while this is true; onPrepared sets it.
     */
    private boolean isPlaying;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public InstrumentNoteMediaPlayer(Context context) {
        super(context);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
        // Loop mode replays the same prepared player instead of creating a new one.
        if (isLoopEnabled) {
            mp.start();
        } else {
            stopPlaying();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPlaying = true;
        mp.start();
    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean playSound(Instrument instrument, int noteIndex) {
        stopPlaying();

        final int soundRawFileId = getSoundRawFileId(instrument, noteIndex);
        // getIdentifier returns 0 for an unknown name, so a missing sound returns false without
        // creating a player.
        if (soundRawFileId > 0) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(context, soundRawFileId);
                if (mediaPlayer != null) {
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    // create returns a prepared player, so onPrepared never fires by itself: it
                    // is called here to start the sound.
                    onPrepared(mediaPlayer);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    @Override
    public void setTunerManger(TunerManager tunerManger) {
        // do nothing
    }

    @Override
    public void stopPlaying() {
        if (isPlaying) {
            if (mediaPlayer != null) {
                // Stop, then release, then null, so the next playSound creates a new player.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isPlaying = false;
        }
    }
}
