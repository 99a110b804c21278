package pl.weldevo.toolstuner.pitch;

import pl.weldevo.toolstuner.tuner.Const;
import pl.weldevo.toolstuner.tuner.audio.AudioEvent;
import pl.weldevo.toolstuner.tuner.audio.AudioProcessor;

/**
 * Finds the pitch of each window with the YIN method: the difference function, its cumulative
 * mean normalised form (CMND), the first dip below an absolute threshold and a parabola through
 * that dip. Each window yields one {@link PitchSample} for the listener.
 */
public class PitchProcessor implements AudioProcessor {
    private final int sampleRate;
    private final float threshold;
    private final PitchListener listener;
    private final int minLag;
    private final int maxLag;
    /**
     * Number of sample pairs compared at every lag, so the last lag still fits in the window.
     */
    private final int comparedLength;
    private final float[] cmnd;

    /**
     * e.g. 44100 Hz: lags from 4 (11025 Hz) to 1697 (26 Hz), each over 12288 - 1697 pairs.
     */
    public PitchProcessor(int sampleRate, int bufferSize, float threshold, PitchListener listener) {
        this.sampleRate = sampleRate;
        this.threshold = threshold;
        this.listener = listener;
        // Lags outside the range Note.isInFrequencyRange accepts are not searched.
        this.minLag = (int) Math.ceil(sampleRate / Const.MAX_FREQUENCY_IN_HZ);
        this.maxLag = Math.min(bufferSize / 2, (int) Math.ceil(sampleRate / Const.MIN_FREQUENCY_IN_HZ));
        this.comparedLength = bufferSize - maxLag;
        this.cmnd = new float[maxLag + 1];
    }

    @Override
    public boolean process(AudioEvent audioEvent) {
        computeCmnd(audioEvent.getFloatBuffer());
        float frequency = -1;
        float confidence = 0;
        for (int lag = minLag; lag < maxLag; lag++) {
            if (cmnd[lag] < threshold) {
                // Follow the dip down to its lowest point.
                while (lag + 1 < maxLag && cmnd[lag + 1] < cmnd[lag]) {
                    lag++;
                }
                frequency = sampleRate / interpolate(lag);
                confidence = 1 - cmnd[lag];
                break;
            }
        }
        listener.handlePitch(new PitchSample(frequency, confidence, audioEvent.getLevel(), System.currentTimeMillis()), audioEvent);
        return true;
    }

    /**
     * cmnd[lag] = d(lag) / (mean of d(1..lag)), where d(lag) is the sum of squared differences
     * between the signal and itself shifted by lag. A periodic signal dips towards 0 at its
     * period; silence, where every d is 0, is kept at 1.
     */
    private void computeCmnd(float[] samples) {
        cmnd[0] = 1;
        double sum = 0;
        for (int lag = 1; lag <= maxLag; lag++) {
            float difference = 0;
            for (int i = 0; i < comparedLength; i++) {
                float delta = samples[i] - samples[i + lag];
                difference += delta * delta;
            }
            sum += difference;
            cmnd[lag] = sum == 0 ? 1 : (float) (difference * lag / sum);
        }
    }

    /**
     * The vertex of the parabola through the dip and its two neighbours, in fractional lags.
     */
    private float interpolate(int lag) {
        float left = cmnd[lag - 1];
        float right = cmnd[lag + 1];
        float curvature = left - 2 * cmnd[lag] + right;
        return curvature == 0 ? lag : lag + (left - right) / (2 * curvature);
    }

    @Override
    public void processingFinished() {
    }
}
