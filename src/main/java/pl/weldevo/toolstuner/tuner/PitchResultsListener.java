/*
 * Receives pitch results as callbacks: the detected frequency, an integer sound pressure level,
 * and a target note with its frequency range, name and index.
 */
package pl.weldevo.toolstuner.tuner;

import pl.weldevo.toolstuner.repository.model.note.Note;

public interface PitchResultsListener {
    void onFrequencyChanged(double frequency);

    void onSoundPressureLevelChanged(int soundPressureLevel);

    void onTargetNoteChanged(double minFrequencyInNoteRange, double shiftedFrequencyInHz, double maxFrequencyInNoteRange, String noteName,
                             Note targetNote, Integer noteIndex);
}
