/*
 * Contract shared by note players: play and stop one instrument note, report completion, follow
 * pause and resume, switch instrument, toggle looping and accept a tuner manager.
 */
package pl.weldevo.toolstuner.tuner;

import android.media.MediaPlayer;

import pl.weldevo.toolstuner.repository.model.instrument.Instrument;

public interface InstrumentNotePlayerInterface {

  boolean playSound(Instrument instrument, int noteIndex);

  void stopPlaying();

  void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener);

  void onResume();

  void onPause();

  void setTunerManger(TunerManager tunerManger);

  void onInstrumentChanged(Instrument instrument);

  void setLoopMode(boolean isLoop);
}
