package pl.weldevo.toolstuner.tuning;

import pl.weldevo.toolstuner.pitch.PitchSample;

/**
 * Estimates a stable pitch from a stream of detected {@link PitchSample sample}s.
 *
 * <p>Implementations combine successive detections into
 * a single {@link #getFrequency()} estimate.
 *
 */
public interface PitchTracker {

    /** Discards all accumulated pitch history. */
    void reset();

    /**
     * Adds a new pitch detection sample to the tracker.
     *
     * @param sample the newly detected sample
     */
    void addSample(PitchSample sample);

    /**
     * @return the current best frequency estimate, in Hz
     */
    float getFrequency();
}
