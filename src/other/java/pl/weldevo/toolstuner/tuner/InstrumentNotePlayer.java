/*
 * Shared base for note players: keeps the context, the current instrument and the loop flag, and
 * turns an instrument note into a raw resource id that subclasses load or play.
 */
package pl.weldevo.toolstuner.tuner;

import android.content.Context;

import pl.weldevo.toolstuner.repository.model.instrument.Instrument;

/**
 * class that load instrument sounds
 */
public abstract class InstrumentNotePlayer implements InstrumentNotePlayerInterface {

  private static final String RAW_DEF_TYPE = "raw";
  public Context context;
  public boolean isLoopEnabled;
  public Instrument instrument;

  public InstrumentNotePlayer(Context context) {
    this.context = context;
  }

  private String getResourceName(Instrument instrument, int noteIndex) {
    final String noteName = instrument.getSoundsPrefix() + "_" + instrument.getNotesList()
        .get(noteIndex).getFullNoteName();
    // The prefix, an underscore and the note's full name, lower-cased with each '#' turned into
    // 'h'; a prefix 'gtr' with name 'F#2' gives 'gtr_fh2'.
    return noteName.toLowerCase().replace("#", "h");
  }

  public int getSoundRawFileId(Instrument instrument, int noteIndex) {
    return context.getResources()
        .getIdentifier(getResourceName(instrument, noteIndex), RAW_DEF_TYPE,
            context.getPackageName());
  }

  @Override
  public void onInstrumentChanged(Instrument instrument) {
    this.instrument = instrument;
  }

  @Override
  public void setLoopMode(boolean isLoopEnabled) {
    this.isLoopEnabled = isLoopEnabled;
  }
}
