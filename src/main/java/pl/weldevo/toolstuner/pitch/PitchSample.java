package pl.weldevo.toolstuner.pitch;

/**
 * One detection: frequency in Hz (-1 when no pitch was found), confidence from 0 to 1, strength
 * as the window's level in dB and the detection time in ms.
 */
public class PitchSample {
    private float frequency = -1;
    private float confidence;
    private float strength;
    private long timestamp;

    public PitchSample() {
    }

    public PitchSample(float frequency, float confidence, float strength, long timestamp) {
        this.frequency = frequency;
        this.confidence = confidence;
        this.strength = strength;
        this.timestamp = timestamp;
    }

    public float getFrequency() {
        return frequency;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public float getStrength() {
        return strength;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public PitchSample clone() {
        return new PitchSample(frequency, confidence, strength, timestamp);
    }
}
