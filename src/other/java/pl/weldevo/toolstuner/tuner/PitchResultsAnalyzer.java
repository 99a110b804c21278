/*
 * Turns a stream of pitch detection results into one steady detected pitch. addAndAnalyze copies
 * each result, drops weak results and those under 20 Hz, and keeps the rest in a sliding window
 * ordered oldest first. analyzeResults then does one of three things: it takes the most probable
 * entry during warm-up, restarts the window when a louder, different sound arrives, or lets the
 * new result replace detectedPitch. A new result can replace it only if it agrees with the loudest
 * or the most probable entry and wins on probability. A candidate near twice, three times, half or
 * a third of the current pitch never replaces it, so overtones do not make the reading jump.
 */
package pl.weldevo.toolstuner.tuner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import pl.weldevo.toolstuner.tuner.pitch.PitchConverter;
import pl.weldevo.toolstuner.tuner.pitch.PitchDetectionResult;

public class PitchResultsAnalyzer implements IPitchResultsAnalyzer {

    public static final int DEFAULT_WINDOW_SIZE = 6;
    /**
     * Margin by which a new result's sound pressure level must exceed that of the result before it
     * before it can count as a new sound.
     */
    private static final float BONUS_SOUND_PRESSURE_LEVEL = 2;
    /**
     * Serves three purposes: the probability lead an overtone-like louder result needs to be kept
     * as the same sound, the bonus a new result gets against a single leader, and the penalty
     * taken off the old pitch on restart.
     */
    private static final float NEW_PITCH_PROBABILITY_FACTOR = .05f;
    /**
     * A bonus of zero means that when the new result agrees with both leaders, it must be strictly
     * more probable than the most probable entry, and ties keep the leader.
     */
    private static final float SAME_RESULT_PROBABILITY_BONUS_FACTOR = 0;
    private static final float NEW_RESULT_PROBABILITY_BONUS_FACTOR = .05f;
    /**
     * When more than this many milliseconds separate the new result from detectedPitch, any change
     * of note counts as a new sound, however loud it is.
     */
    private static final int TIME_DIFFERENCE_RESET_VALUE_MS = 1500;
    private static final float MIN_PROBABILITY = .1f;
    /**
     * Accepted results in arrival order, oldest first. Both the full-window path and
     * restartAnalyzer keep that order.
     */
    private final ArrayList<PitchDetectionResult> results;
    /**
     * The value getCalculatedFrequency reports. It may be the same object as an entry of results,
     * and reset leaves it unchanged.
     */
    private PitchDetectionResult detectedPitch;
    private final int windowSize;

    public PitchResultsAnalyzer() {
        this(DEFAULT_WINDOW_SIZE);
    }

    public PitchResultsAnalyzer(int windowSize) {
        if (windowSize < 5) {
            throw new IllegalArgumentException("windowSize must be greater than 4");
        }
        this.windowSize = windowSize;
        detectedPitch = new PitchDetectionResult();
        results = new ArrayList<>();
    }

    /**
     * Called only when the window is full. Appending before removing index 0 keeps the size at
     * windowSize and keeps arrival order, which analyzeResults relies on when it reads size - 2 as
     * the previous result.
     */
    private void addResultOnEndAndRemoveFirstResult(PitchDetectionResult newResult) {
        results.add(newResult);
        results.remove(0);
    }

    /**
     * Handles a new result that agrees, within 50 cents, with only one leader: the most probable
     * entry is tried first, then the loudest, and the new result gets the 0.05 bonus. If it agrees
     * with neither, detectedPitch stays as it was.
     */
    private void analyzeAllResults(PitchDetectionResult loudestResult, PitchDetectionResult mostProbableResult, PitchDetectionResult newDetectedPitch) {
        if (isSamePitchNote(newDetectedPitch, mostProbableResult)) {
            chooseByProbabilityAndAliquots(newDetectedPitch, mostProbableResult, NEW_PITCH_PROBABILITY_FACTOR);
        } else if (isSamePitchNote(newDetectedPitch, loudestResult)) {
            chooseByProbabilityAndAliquots(newDetectedPitch, loudestResult, NEW_PITCH_PROBABILITY_FACTOR);
        }
    }

    private void analyzeIfNewNoteFound(PitchDetectionResult loudestResult, PitchDetectionResult mostProbableResult, PitchDetectionResult newDetectedPitch) {
        detectedPitch = newDetectedPitch;
    }

    private void analyzeResults(PitchDetectionResult newDetectedPitch) {
        int size = results.size();
        if (size > 0) {
            // Warm-up, using integer division: with the default window of 6, sizes 1 and 2 simply
            // take a copy of the most probable result so far, and with a window of 5 only size 1
            // does.
            if (size < windowSize / 2) {
                detectedPitch = getMostProbablyPitch(results).clone();
                return;
            }
            // Past warm-up the size is at least 2, so this is the result that arrived just before
            // the new one.
            PitchDetectionResult lastPitch = results.get(size - 2);
            if (checkIfNewSoundDetected(newDetectedPitch, lastPitch)) {
                restartAnalyzer(newDetectedPitch, lastPitch);
                return;
            }
            PitchDetectionResult loudestResult = getPitchWithMaxSoundPressureLevel(results);
            PitchDetectionResult mostProbableResult = getMostProbablyPitch(results);
            if (isSamePitchNote(newDetectedPitch, loudestResult) && isSamePitchNote(newDetectedPitch, mostProbableResult)) {
                chooseByProbabilityAndAliquots(newDetectedPitch, mostProbableResult, SAME_RESULT_PROBABILITY_BONUS_FACTOR);
            } else {
                analyzeAllResults(loudestResult, mostProbableResult, newDetectedPitch);
            }
        }
    }

    private static float calculateWeightedAverage(Collection<PitchDetectionResult> workDetectionResults) {
        float sumOfWeights = 0.0f;
        float average = 0.0f;
        for (PitchDetectionResult pitch : workDetectionResults) {
            float frequency = pitch.getPitch();
            float probability = pitch.getProbability();
            average += frequency * probability;
            sumOfWeights += probability;
        }
        if (sumOfWeights != 0.0f) {
            average /= sumOfWeights;
        } else {
            average = -1.0f;
        }
        return average;
    }

    /**
     * Example: detectedPitch is 110 Hz and a new 220 Hz result is more than 2 louder than
     * lastPitch. Since 220 lies in 198-242 Hz, an overtone range, it is a new sound unless its
     * probability beats the old one by more than 0.05. A result that is not louder counts as new
     * only after the 1500 ms timeout, and only with a different note.
     */
    private boolean checkIfNewSoundDetected(PitchDetectionResult newDetectedPitch, PitchDetectionResult lastPitch) {
        boolean samePitchNote = isSamePitchNote(newDetectedPitch, detectedPitch);
        if (newDetectedPitch.getSystemTimeMs() - detectedPitch.getSystemTimeMs() > TIME_DIFFERENCE_RESET_VALUE_MS && !samePitchNote) {
            return true;
        }
        if (isLouder(newDetectedPitch, lastPitch, BONUS_SOUND_PRESSURE_LEVEL)) {
            if (samePitchNote) {
                return false;
            } else if (isPitchAnAliquot(newDetectedPitch.getPitch(), detectedPitch.getPitch())) {
                if (newDetectedPitch.getProbability() > detectedPitch.getProbability() + NEW_PITCH_PROBABILITY_FACTOR) {
                    return false;
                }
                return true;
            }

            return true;
        }

        return false;
    }

    private static boolean checkIsPitchAnAliquot(PitchDetectionResult result, float frequency) {
        if (frequency > 60 && frequency < 500) {
            float pitch = result.getPitch();
            if (!isPitchAnAliquot(pitch, frequency)) {
                result.setPitch(pitch);
            } else {
                return true;
            }
        }
        return false;
    }

    private boolean checkSoundPressures(PitchDetectionResult newDetectedPitch, PitchDetectionResult lastOne) {
        float soundPressure = newDetectedPitch.getSoundPressureLevel();
        float lastSoundPressure = lastOne.getSoundPressureLevel();
        return soundPressure > lastSoundPressure;
    }

    /**
     * Ties go to the leader. The winner is stored by reference, not copied, and is dropped if it
     * sits at an overtone or undertone of the current pitch: with 110 Hz current, a 330 Hz winner
     * falls in 297-363 Hz, so 110 Hz stays.
     */
    private void chooseByProbabilityAndAliquots(PitchDetectionResult newDetectedPitch, PitchDetectionResult leader, float probabilityBonus) {
        PitchDetectionResult maxResult;

        if (newDetectedPitch.getProbability() + probabilityBonus > leader.getProbability()) {
            maxResult = newDetectedPitch;
        } else {
            maxResult = leader;
        }
        if (!isPitchAnAliquot(maxResult.getPitch(), this.detectedPitch.getPitch())) {
            this.detectedPitch = maxResult;
        }
    }

    /**
     * Sorts the caller's list in place by pitch and drops one lowest and one highest entry. Lists
     * of fewer than 3 are left as they are.
     */
    public static void filterLowAndHighPitchResults(ArrayList<PitchDetectionResult> workDetectionResults) {
        if (workDetectionResults.size() >= 3) {
            Collections.sort(workDetectionResults, (first, second) -> Float.compare(first.getPitch(), second.getPitch()));
            workDetectionResults.remove(0);
            workDetectionResults.remove(workDetectionResults.size() - 1);
        }
    }

    private static void filterLowAndHighSoundLevelResults(ArrayList<PitchDetectionResult> workDetectionResults) {
        if (workDetectionResults.size() >= 3) {
            Collections.sort(workDetectionResults, (first, second) -> Double.compare(first.getSoundPressureLevel(), second.getSoundPressureLevel()));
            workDetectionResults.remove(0);
            workDetectionResults.remove(workDetectionResults.size() - 1);
        }
    }

    private float getAverageProbability() {
        float average = 0;
        if (getResultsCount() > 0) {
            average = getProbabilitiesSum() / getResultsCount();
        }
        return average;
    }

    private float getFrequenciesSum() {
        float sum = 0;
        for (PitchDetectionResult result : results) {
            sum += result.getPitch();
        }
        return sum;
    }

    private static PitchDetectionResult getLastResult(ArrayList<PitchDetectionResult> workDetectionResults) {
        return workDetectionResults.get(workDetectionResults.size() - 1);
    }

    /**
     * Sorts a shallow copy by ascending probability and takes the last entry, so the caller's
     * order is kept. Collections.sort is stable, so among equal probabilities the later arrival
     * wins. An empty list throws IndexOutOfBoundsException, so callers check the size first.
     */
    private static PitchDetectionResult getMostProbablyPitch(ArrayList<PitchDetectionResult> workDetectionResults) {
        ArrayList<PitchDetectionResult> results = (ArrayList<PitchDetectionResult>) workDetectionResults.clone();
        Collections.sort(results, (first, second) -> Float.compare(first.getProbability(), second.getProbability()));
        return getLastResult(results);
    }

    /**
     * Uses the same copy, sort and take-last approach, ordered by sound pressure level. An empty
     * list yields a new default PitchDetectionResult instead of throwing.
     */
    public static PitchDetectionResult getPitchWithMaxSoundPressureLevel(ArrayList<PitchDetectionResult> workDetectionResults) {
        ArrayList<PitchDetectionResult> results = (ArrayList<PitchDetectionResult>) workDetectionResults.clone();
        if (results.size() > 0) {
            Collections.sort(results, (first, second) -> Double.compare(first.getSoundPressureLevel(), second.getSoundPressureLevel()));
            return getLastResult(results);
        } else {
            return new PitchDetectionResult();
        }
    }

    private float getProbabilitiesSum() {
        float sum = 0;
        for (PitchDetectionResult result : results) {
            sum += result.getProbability();
        }
        return sum;
    }

    private boolean isLouder(PitchDetectionResult newDetectedPitch, PitchDetectionResult lastOne, float bonusSoundPressureLevel) {
        float soundPressure = newDetectedPitch.getSoundPressureLevel();
        float lastSoundPressure = lastOne.getSoundPressureLevel();
        return soundPressure > lastSoundPressure + bonusSoundPressureLevel;
    }

    // True when pitch lies near 2x, 3x, 1/2 or 1/3 of fundamentalPitch.
    private static boolean isPitchAnAliquot(float pitch, float fundamentalPitch) {
        // Example with fundamentalPitch 100 Hz: true for pitch in (180, 220), (270, 330), (45, 55)
        // or (30.5, 37.5), with every bound excluded.
        return (1.8f * fundamentalPitch < pitch && pitch < 2.2f * fundamentalPitch) ||
                (2.7f * fundamentalPitch < pitch && pitch < 3.3f * fundamentalPitch) ||
                (0.45f * fundamentalPitch < pitch && pitch < 0.55f * fundamentalPitch) ||
                (0.305f * fundamentalPitch < pitch && pitch < 0.375f * fundamentalPitch);
    }

    /**
     * Compares the two pitches on the cent scale: less than 50 cents apart, which is under half a
     * semitone, counts as the same note.
     */
    public static boolean isSamePitchNote(PitchDetectionResult newDetectedPitch, PitchDetectionResult otherResult) {
        double newCent = PitchConverter.hertzToAbsoluteCent(newDetectedPitch.getPitch());
        double otherCent = PitchConverter.hertzToAbsoluteCent(otherResult.getPitch());
        double centDifference = Math.abs(newCent - otherCent);
        return centDifference < 50;
    }

    private static void removeLowProbabilityResults(ArrayList<PitchDetectionResult> workDetectionResults) {
        int size = workDetectionResults.size();
        if (size >= 3) {
            Collections.sort(workDetectionResults, (first, second) -> Float.compare(first.getProbability(), second.getProbability()));
            for (int i = 0; i < size / 5; i++) {
                workDetectionResults.remove(0);
            }
        }
    }

    private void resetAnalyzer() {
        results.clear();
    }

    private void resetWhenNewLoudPitchDetected(PitchDetectionResult newResult, float frequency) {
        if (Math.abs(getPitchWithMaxSoundPressureLevel(results).clone().getPitch() - newResult.getPitch()) > frequency * NEW_PITCH_PROBABILITY_FACTOR) {
            reset();
            results.add(newResult);
        }
    }

    private void restartAnalyzer(PitchDetectionResult newDetectedPitch, PitchDetectionResult lastOne) {
        results.clear();
        // The 0.05 penalty lets the new sound win the probability vote unless the old note was
        // clearly more probable. It is taken off a copy, since detectedPitch may be lastOne.
        detectedPitch = detectedPitch.clone();
        detectedPitch.setProbability(detectedPitch.getProbability() - NEW_PITCH_PROBABILITY_FACTOR);
        results.add(detectedPitch.clone());
        // Oldest first, so the next result is compared with newDetectedPitch.
        results.add(lastOne);
        results.add(newDetectedPitch);
        detectedPitch = getMostProbablyPitch(results);
    }

    /**
     * Sorts in place by system timestamp, oldest first; equal timestamps keep their order.
     */
    public static void sortByTime(ArrayList<PitchDetectionResult> workDetectionResults) {
        Collections.sort(workDetectionResults, (first, second) -> Long.compare(first.getSystemTimeMs(), second.getSystemTimeMs()));
    }

    @Override
    public void addAndAnalyze(PitchDetectionResult newResult) {
        PitchDetectionResult clonedResult = newResult.clone();

        float frequency = clonedResult.getPitch();

        // A rejected result changes nothing, neither the window nor detectedPitch.
        if (clonedResult.getProbability() > MIN_PROBABILITY && frequency >= 20) {
            if (results.size() == windowSize) {
                addResultOnEndAndRemoveFirstResult(clonedResult);
            } else {
                results.add(clonedResult);
            }

            analyzeResults(clonedResult);
        }
    }

    @Override
    public float getAverageFrequency() {
        // An empty window gives 0f / 0, which is NaN in float arithmetic.
        return getFrequenciesSum() / results.size();
    }

    @Override
    public float getCalculatedFrequency() {
        return detectedPitch.getPitch();
    }

    @Override
    public float getMostProbablyFrequency() {
        if (results.size() > 0) {
            return getMostProbablyPitch(results).getPitch();
        }
        return 0;
    }

    @Override
    public int getResultsCount() {
        return results.size();
    }

    @Override
    public void reset() {
        // Clears only the window. The next accepted result is alone in it, so warm-up makes it the
        // new detectedPitch.
        resetAnalyzer();
    }
}
