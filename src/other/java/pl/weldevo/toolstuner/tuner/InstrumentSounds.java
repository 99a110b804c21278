/*
 * Standalone MediaPlayer note player with its own resource lookup: the name is the sounds prefix,
 * an underscore and the note's full name, lower-cased with '#' turned into 'h', resolved in the
 * raw folder. playSound stops any current sound, then creates and starts a player; onCompletion
 * passes it to an outside listener and then restarts it in loop mode or releases it. Instrument
 * change, pause, resume and tuner manager calls do nothing.
 */
package pl.weldevo.toolstuner.tuner;

import android.content.Context;
import android.media.MediaPlayer;

import pl.weldevo.toolstuner.repository.model.instrument.Instrument;

public class InstrumentSounds implements InstrumentNotePlayerInterface,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

  private static final String RAW_DEF_TYPE = "raw";
  private final Context context;
  private MediaPlayer mediaPlayer;
  /**
   * Set in onPrepared; stopPlaying acts only while it is true.
   */
  private boolean isPlaying;
  private MediaPlayer.OnCompletionListener onCompletionListener;
  private boolean isLoopEnabled;

  public InstrumentSounds(Context context) {
    this.context = context;
  }

  private String getResourceName(Instrument instrument, int noteIndex) {
    final String noteName = instrument.getSoundsPrefix() + "_" + instrument.getNote(noteIndex)
        .getFullNoteName();
    return noteName.toLowerCase().replace("#", "h");
  }

  /**
   * Returns 0 when no raw resource has that name, which playSound treats as no sound.
   */
  public int getSoundRawFileId(Instrument instrument, int noteIndex) {
    return context.getResources()
        .getIdentifier(getResourceName(instrument, noteIndex), RAW_DEF_TYPE,
            context.getPackageName());
  }

  public boolean isPlaying() {
    return isPlaying;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    if (onCompletionListener != null) {
      onCompletionListener.onCompletion(mp);
    }
    // Loop mode restarts the finished player from the beginning instead of creating another.
    if (isLoopEnabled) {
      mp.start();
    } else {
      stopPlaying();
    }
  }

  @Override
  public void onInstrumentChanged(Instrument instrument) {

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

  /**
   * Returns true only when the resource exists and MediaPlayer.create gives a player.
   */
  @Override
  public boolean playSound(Instrument instrument, int noteIndex) {
    stopPlaying();

    final int soundRawFileId = getSoundRawFileId(instrument, noteIndex);
    if (soundRawFileId > 0) {
      if (mediaPlayer == null) {
        mediaPlayer = MediaPlayer.create(context, soundRawFileId);
        if (mediaPlayer != null) {
          mediaPlayer.setOnPreparedListener(this);
          mediaPlayer.setOnCompletionListener(this);
          // create returns a prepared player, so onPrepared is called here to start it.
          onPrepared(mediaPlayer);
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void setLoopMode(boolean isLoop) {
    this.isLoopEnabled = isLoop;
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
        // Stop, release, then null, so the next playSound builds a new player.
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
      }
      isPlaying = false;
    }
  }
}
