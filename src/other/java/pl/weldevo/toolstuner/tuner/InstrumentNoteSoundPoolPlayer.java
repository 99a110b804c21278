/*
 * Plays instrument notes from a SoundPool that is refilled with every note of the current
 * instrument on instrument change or resume, and emptied on pause. playSound works only after all
 * loads are counted and a tuner manager is set; it makes the note the tuner's target and plays at
 * the ratio of shifted to base frequency. Looping replays through playSound on a Handler.
 */
package pl.weldevo.toolstuner.tuner;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;

import pl.weldevo.toolstuner.repository.model.instrument.Instrument;
import pl.weldevo.toolstuner.repository.model.note.Note;

import r.a.Logger;

/**
 * class to load instrument sounds with support to several sounds simultaneously and faster response
 */
public class InstrumentNoteSoundPoolPlayer extends InstrumentNotePlayer {

  private MediaPlayer.OnCompletionListener onCompletionListener;
  private TunerManager tunerManager;
  private int[] soundsIds;
  private SoundPool soundPool;
  /**
   * Counts load callbacks and failed loads; soundsLoaded turns true once it reaches the note
   * count.
   */
  private int loadedSounds;
  private int noteIndex;
  private Handler handler;
  private Runnable loopRunnable;
  private boolean soundsLoaded;
  private long lastPlayedEachNote;

  public InstrumentNoteSoundPoolPlayer(Context context) {
    super(context);
  }

  private void playSoundLoop() {
    playSound(instrument, noteIndex);
  }

  private void reloadSounds(Instrument instrument) {
    Logger.log("reloadSounds() called with: instrument = [" + instrument + "]");
    unloadSounds();
    final int noOfNotes = instrument.getNotesList().size();
    soundsIds = new int[noOfNotes];
    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

    for (int i = 0; i < noOfNotes; i++) {
      // If a load throws, that note is skipped and its slot keeps the id 0; it is counted as
      // done, so the other notes can still play.
      try {
        long time = System.currentTimeMillis();
        soundsIds[i] = soundPool.load(context, getSoundRawFileId(instrument, i), 1);
        // Each call replaces the previous listener, so one listener counts every completion
        // whatever its status, and the logged time starts from the last note's load.
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
          loadedSounds++;
          if (loadedSounds >= noOfNotes) {
            soundsLoaded = true;
            Logger.log("reloadSounds: %s", (System.currentTimeMillis() - time));
          }
        });
      } catch (Exception e) {
        loadedSounds++;
      }
    }
  }

  private void stopLoopHandler() {
    if (handler != null) {
      handler.removeCallbacks(loopRunnable);
    }
  }

  /**
   * Only runs when both pool and ids exist; clearing the flags makes playSound return false until
   * a reload completes.
   */
  private void unloadSounds() {
    if (soundPool != null && soundsIds != null) {
      for (int soundId : soundsIds) {
        soundPool.unload(soundId);
      }
      soundPool.release();
      soundPool = null;
      soundsIds = null;
      soundsLoaded = false;
      loadedSounds = 0;
    }
  }

  @Override
  public void onInstrumentChanged(Instrument instrument) {
    super.onInstrumentChanged(instrument);
    reloadSounds(instrument);
  }

  @Override
  public void onPause() {
    unloadSounds();
  }

  @Override
  public void onResume() {
    if (instrument != null) {
      reloadSounds(instrument);
    }
  }

  private int streamId;

  @Override
  public boolean playSound(Instrument instrument, int noteIndex) {
    stopPlaying();
    this.noteIndex = noteIndex;
    if (soundPool != null && soundsLoaded && tunerManager != null) {
      final Note instrumentNote = instrument.getNote(noteIndex);
      tunerManager.applyTargetNote(instrumentNote);
      final double currentPitch = instrumentNote.getShiftedFrequencyInHz();
      final double referencePitch = instrumentNote.getBaseFrequencyInHz();
      // With a shifted 442 Hz over a base 440 Hz the rate is about 1.0045, so the sample plays
      // slightly sharp.
      final double rate = currentPitch / referencePitch;
      //play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) float rate the playback rate (1.0f = normal playback and range is 0.5f to 2.0f)
      streamId = soundPool.play(soundsIds[noteIndex], 1, 1, 0, 0, (float) rate);
      // This is how looping continues: the loop runnable replays through playSound, whose
      // stopPlaying removes it, and this line posts a fresh one.
      if (isLoopEnabled) {
        startLoopHandler();
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
    this.onCompletionListener = onCompletionListener;
  }

  @Override
  public void setTunerManger(TunerManager tunerManger) {
    tunerManager = tunerManger;
  }

  public void startLoopHandler() {
    stopLoopHandler();
    // A new Handler bound to the calling thread's Looper posts one run after SOUND_LENGTH, 3000
    // ms.
    handler = new Handler();

    int delay = ISoundsManager.SOUND_LENGTH;
    loopRunnable = () -> {
      if (isLoopEnabled) {
        // lastPlayedEachNote starts at 0, so the first run passes; later runs need 3000 ms since
        // the previous replay.
        if ((System.currentTimeMillis() - lastPlayedEachNote) >= delay) {
          lastPlayedEachNote = System.currentTimeMillis();
          if (onCompletionListener != null) {
            // No MediaPlayer exists here, so the listener receives null.
            onCompletionListener.onCompletion(null);
          }
          playSoundLoop();
        }
      }
    };
    handler.postDelayed(loopRunnable, delay);
  }

  /**
   * Cancels the pending loop and pauses the last stream; the loaded sounds stay in the pool.
   */
  @Override
  public void stopPlaying() {
    stopLoopHandler();
    if (soundPool != null) {
      soundPool.pause(streamId);
    }

  }

}
