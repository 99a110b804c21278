package pl.weldevo.toolstuner.tuner.audio;

/**
 * One window of samples in [-1, 1], handed to each {@link AudioProcessor}.
 */
public class AudioEvent {
    private float[] floatBuffer;

    public float[] getFloatBuffer() {
        return floatBuffer;
    }

    public void setFloatBuffer(float[] floatBuffer) {
        this.floatBuffer = floatBuffer;
    }

    /**
     * RMS level in dB relative to full scale: a full-scale sine gives about -3 dB, silence
     * -Infinity.
     */
    public float getLevel() {
        double sum = 0;
        for (float sample : floatBuffer) {
            sum += sample * sample;
        }
        return (float) (10 * Math.log10(sum / floatBuffer.length));
    }
}
