/*
 * Plays recorded note samples for the current instrument through a SoundPool, changing their
 * playback rate to match the tuned pitch. onInstrumentChanged releases the old pool and loads one
 * sample per note. playNote refuses until every load has completed and a Tuner is set. Each sample
 * plays once, so looping comes from a handler task that replays the same note every 3 s.
 */
package pl.weldevo.toolstuner.tuning;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;

import pl.weldevo.toolstuner.serialized.Instrument;
import pl.weldevo.toolstuner.serialized.Note;

/**
 * Plays reference sounds through a {@link SoundPool}, re-triggering them
 * periodically when looping is requested.
 */
public class SoundPoolPlayer extends AbstractSoundPlayer {

    private SoundPool soundPool;
    private int[] soundIds;

    /**
     * ID of the last started stream, which stop pauses.
     */
    private int streamId;

    private boolean loaded;
    private int loadedCount;

    private MediaPlayer.OnCompletionListener completionListener;

    private Tuner tuner;
    private Handler handler;
    private long lastRepeatTime;
    private Runnable repeatTask;
    /**
     * Index of the last requested note, recorded even when playNote fails; the repeat task replays
     * it.
     */
    private int noteIndex;

    public SoundPoolPlayer(Context context) {
        super(context);
    }

    private void replayCurrent() {
        playNote(instrument, noteIndex);
    }

    private void cancelRepeat() {
        if (handler != null) {
            handler.removeCallbacks(repeatTask);
        }
    }

    /**
     * After this, playNote returns false until a new instrument has loaded.
     */
    private void releaseSounds() {
        if (soundPool != null && soundIds != null) {
            for (int soundId : soundIds) {
                soundPool.unload(soundId);
            }
            soundPool.release();
            soundPool = null;
            soundIds = null;
        }
    }

    /**
     * Earlier playback and any pending repeat are stopped first, and index must lie within
     * soundIds. The rate is shifted over base frequency: a 440 Hz note tuned to 442 Hz plays at
     * about 1.0045. A loop count of 0 plays the sample once.
     */
    @Override
    public boolean playNote(Instrument instrument, int index) {
        stop();
        noteIndex = index;
        if (soundPool == null || !loaded || tuner == null) {
            return false;
        }
        Note note = instrument.getNote(index);
        tuner.applyTuningSettings(note);
        double pitchShift = note.getShiftedFrequencyInHz() / note.getBaseFrequencyInHz();
        streamId = soundPool.play(soundIds[index], 1, 1, 0, 0, (float) pitchShift);
        if (looping) {
            scheduleRepeat();
        }
        return true;
    }

    /**
     * The task runs once after 3000 ms. Through replayCurrent, playNote cancels it and schedules a
     * new one, so the note repeats every 3 s while looping holds. new Handler() binds to the
     * calling thread's looper.
     */
    protected void scheduleRepeat() {
        cancelRepeat();
        handler = new Handler();
        repeatTask = () -> {
            if (looping && System.currentTimeMillis() - lastRepeatTime >= 3000) {
                lastRepeatTime = System.currentTimeMillis();
                if (completionListener != null) {
                    completionListener.onCompletion(null);
                }
                replayCurrent();
            }
        };
        handler.postDelayed(repeatTask, 3000);
    }

    @Override
    public void onInstrumentChanged(Instrument instrument) {
        super.onInstrumentChanged(instrument);
        loadInstrument(instrument);
    }

    @Override
    public void stop() {
        cancelRepeat();
        if (soundPool != null) {
            soundPool.pause(streamId);
        }
    }

    /**
     * Completions are counted whatever their status. An instrument with no notes never gets a load
     * callback, so loaded stays false for it.
     */
    private void loadInstrument(Instrument instrument) {
        releaseSounds();
        // The new instrument's samples are counted from zero, so nothing plays until they load.
        loaded = false;
        loadedCount = 0;
        final int count = instrument.getNoteArrayList().size();
        soundIds = new int[count];
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        for (int i = 0; i < count; i++) {
            soundIds[i] = soundPool.load(context, getSoundResId(instrument, i), 1);
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                loadedCount++;
                if (loadedCount >= count) {
                    loaded = true;
                }
            });
        }
    }

    public void setTuner(Tuner tuner) {
        this.tuner = tuner;
    }
}
