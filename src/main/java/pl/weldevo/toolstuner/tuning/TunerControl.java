/*
 * Commands Tuner sends to the reference-sound side: mode changes, pause and resume, target updates
 * and playing a single note, plus settings callbacks.
 */
package pl.weldevo.toolstuner.tuning;

import pl.weldevo.toolstuner.serialized.Instrument;
import pl.weldevo.toolstuner.serialized.Note;

public interface TunerControl extends SettingsListener, Marker {
    void setMode(Tuner.TuningMode mode);

    @Override
    void onInstrumentChanged(Instrument instrument);

    void onPause();

    void onResume();

    void setTargetNote(Note currentNote);

    void playNoteAt(int index);
}
