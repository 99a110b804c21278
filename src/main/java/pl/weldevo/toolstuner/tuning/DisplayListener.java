/*
 * Receives the target note with its frequency range and name, and each measured frequency.
 */
package pl.weldevo.toolstuner.tuning;

import pl.weldevo.toolstuner.serialized.Note;

public interface DisplayListener {
    void onTargetNoteChanged(double min, double freq, double max, String noteName, Note note);
    void onFrequencyChanged(double freq);
}
