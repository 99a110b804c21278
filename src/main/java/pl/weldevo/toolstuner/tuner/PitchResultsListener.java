package pl.weldevo.toolstuner.tuner;

import pl.weldevo.toolstuner.repository.model.note.Note;

/**
 * Receives detected frequency, sound level and target-note updates from the tuner.
 */
public interface PitchResultsListener {
    void onFrequencyChanged(double frequency);

    void onSoundPressureLevelChanged(int soundPressureLevel);

    void onTargetNoteChanged(double frequency, double shiftedFrequencyInHz, double diffInNoteCents, String sst,
                             Note targetNote, Integer noteIndex);
}
