/*
 * Contract for feeding in pitch detection results one at a time and reading back frequency
 * estimates, a count and a reset.
 */
package pl.weldevo.toolstuner.tuner;

import pl.weldevo.toolstuner.tuner.pitch.PitchDetectionResult;

public interface IPitchResultsAnalyzer {

    public static final float NO_FREQUENCY = -1.0f;

    void addAndAnalyze(PitchDetectionResult pitchDetectionResult);

    float getAverageFrequency();

    float getCalculatedFrequency();

    float getMostProbablyFrequency();

    int getResultsCount();

    void reset();

}
