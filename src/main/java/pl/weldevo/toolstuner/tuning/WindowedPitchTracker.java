/*
 * Smooths pitch detections into one estimate, held in current. addSample filters each sample,
 * slides it into a window of at most windowSize and calls updateEstimate. While the window holds
 * fewer than half its size, the most confident sample wins. After that, a new sample takes over
 * only when the estimate is stale or the sample is clearly stronger than the previous one;
 * otherwise it may win by agreeing in pitch with the strongest or the most confident sample.
 * Candidates near 2×, 3×, 1/2 or 1/3 of the estimate are rejected or need extra confidence.
 */
package pl.weldevo.toolstuner.tuning;

import java.util.ArrayList;
import java.util.Collections;

import pl.weldevo.toolstuner.pitch.PitchSample;
import pl.weldevo.toolstuner.tuner.Const;
import pl.weldevo.toolstuner.util.PitchMath;

/**
 * Keeps a sliding window of recent pitch samples, weighing the more confident
 * and well-supported candidate against the currently tracked note.
 *
 */
public class WindowedPitchTracker implements PitchTracker {

    private PitchSample current;
    private ArrayList<PitchSample> window;

    private int windowSize;

    public WindowedPitchTracker() {
        this(6);
    }

    private static PitchSample last(ArrayList<PitchSample> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Sorts a copy by confidence, ascending, and takes the last entry; callers pass a non-empty
     * window.
     */
    private static PitchSample mostConfident(ArrayList<PitchSample> list) {
        list = (ArrayList<PitchSample>) list.clone();
        Collections.sort(list, (s1, s2) -> Float.compare(s1.getConfidence(), s2.getConfidence()));
        return last(list);
    }

    /**
     * Returns a fresh PitchSample when the list is empty.
     */
    static PitchSample strongest(ArrayList<PitchSample> list) {
        list = (ArrayList<PitchSample>) list.clone();
        if (list.size() <= 0) {
            return new PitchSample();
        }
        Collections.sort(list, (s1, s2) -> Double.compare(s1.getStrength(), s2.getStrength()));
        return last(list);
    }

    /**
     * For f2 = 100 Hz, the bands for f1 are 180–220, 270–330, 45–55 and 30.5–37.5 Hz.
     */
    private static boolean isHarmonicOf(float f1, float f2) {
        return (1.8f * f2 < f1) && (f1 < 2.2f * f2) ||
                (2.7f * f2 < f1) && (f1 < 3.3f * f2) ||
                (0.45f * f2 < f1) && (f1 < 0.55f * f2) ||
                (0.305f * f2 < f1 && f1 < 0.375f * f2);
    }

    public WindowedPitchTracker(int windowSize) {
        if (windowSize < 5) {
            throw new IllegalArgumentException("windowSize must be greater than 4");
        }
        this.windowSize = windowSize;
        this.current = new PitchSample();
        this.window = new ArrayList<>();
    }

    /**
     * current keeps the last estimate, so getFrequency returns it until new samples replace it.
     */
    @Override
    public void reset() {
        clearWindow();
    }

    private void clearWindow() {
        window.clear();
    }

    /**
     * Leaves a three-sample window. Taking 0.05 off the old estimate favours the newer samples
     * when confidences are close.
     */
    private void adoptWindowCandidate(PitchSample newest, PitchSample previous) {
        clearWindow();
        // current may be one of the window's samples, so only a copy is lowered.
        current = current.clone();
        current.setConfidence(current.getConfidence() - 0.05f);
        window.add(current.clone());
        // Oldest first, so the next sample is compared with the newest.
        window.add(previous);
        window.add(newest);
        current = mostConfident(window);
    }



    @Override
    public void addSample(PitchSample sample) {
        sample = sample.clone();

        // Samples with confidence of 0.1 or less, or below Const.MIN_FREQUENCY_TO_CHECK, leave
        // both window and estimate unchanged.
        if (!(sample.getConfidence() > 0.1f && sample.getFrequency() >= Const.MIN_FREQUENCY_TO_CHECK)) {
            return;
        }

        if (window.size() == windowSize) {
            window.add(sample);
            window.remove(0);
        } else {
            window.add(sample);
        }

        updateEstimate(sample);
    }

    /**
     * The sample must beat the previous sample's strength by more than 2 and differ in pitch from
     * the estimate. If it is a harmonic of the estimate, it must also exceed that estimate's
     * confidence by more than 0.05.
     */
    private boolean isAcceptableCandidate(PitchSample sample, PitchSample previous) {
        boolean isSameFreq = isSamePitch(sample, current);

        if (sample.getTimestamp() - current.getTimestamp() > 1500 && !isSameFreq) {
            // The current estimate is stale and the new sample differs from it
            return true;
        } else if (!isStronger(sample, previous, 2f)) {
            return false;
        } else if (isSameFreq) {
            return false;
        } else {
            if (isHarmonicOf(sample.getFrequency(), current.getFrequency())) {
                if (sample.getConfidence() > current.getConfidence() + 0.05f) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Within 50 cents, half a semitone: 440 Hz against 452 Hz is about 47 cents, so they count as
     * the same.
     */
    static boolean isSamePitch(PitchSample s1, PitchSample s2) {
        double distanceInCent = Math.abs(PitchMath.hzToCents(s1.getFrequency()) - PitchMath.hzToCents(s2.getFrequency()));
        return (distanceInCent < 50);
    }

    /**
     * With windowSize 6, one or two samples take the confidence path; from the third sample on,
     * previous is the second-newest one.
     */
    private void updateEstimate(PitchSample sample) {
        int size = window.size();
        if (size <= 0) return;
        if (size < windowSize / 2) {
            current = mostConfident(window).clone();
        } else {
            PitchSample previous = window.get(size - 2);

            if (isAcceptableCandidate(sample, previous)) {
                adoptWindowCandidate(sample, previous);
                return;
            }

            PitchSample strongestSample = strongest(window);
            PitchSample mostConfidentSample = mostConfident(window);

            if (isSamePitch(sample, strongestSample) && isSamePitch(sample, mostConfidentSample)) {
                selectBetter(sample, mostConfidentSample, 0f);
            } else {
                considerCandidate(strongestSample, mostConfidentSample, sample);
            }
        }
    }

    /**
     * A winner that is a harmonic of the estimate is dropped, so octave jumps found here never
     * take over.
     */
    private void selectBetter(PitchSample sample, PitchSample leader, float confidenceDeviation) {
        PitchSample candidate;
        if (sample.getConfidence() + confidenceDeviation > leader.getConfidence()) {
            candidate = sample;
        } else {
            candidate = leader;
        }

        if (!isHarmonicOf(candidate.getFrequency(), current.getFrequency())) {
            current = candidate;
        }

    }

    private boolean isStronger(PitchSample candidate, PitchSample other, float tolerance) {
        return candidate.getStrength() > other.getStrength() + tolerance;
    }



    @Override
    public float getFrequency() {
        return current.getFrequency();
    }

    /**
     * Checks the most confident leader first. If the sample matches neither leader, the estimate
     * stays.
     */
    private void considerCandidate(PitchSample strongestSample, PitchSample mostConfidentSample, PitchSample sample) {
        if (isSamePitch(sample, mostConfidentSample)) {
            selectBetter(sample, mostConfidentSample, 0.05f);
        } else if (isSamePitch(sample, strongestSample)) {
            selectBetter(sample, strongestSample, 0.05f);
        }
    }

}
