/*
 * Plays an instrument's note sounds by index; playNote reports whether playback started.
 */
package pl.weldevo.toolstuner.tuning;

import pl.weldevo.toolstuner.serialized.Instrument;

public interface SoundPlayer {
    void stop();
    void setLooping(boolean looping);

    void onInstrumentChanged(Instrument instrument);

    boolean playNote(Instrument currentInstrument, int index);
}
