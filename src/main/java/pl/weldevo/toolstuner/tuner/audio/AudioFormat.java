package pl.weldevo.toolstuner.tuner.audio;

/**
 * Describes the samples an {@link AudioInputStream} delivers. The dispatcher converts signed
 * little-endian 16-bit samples, so only the frame size is read from it.
 */
public class AudioFormat {
    private final int frameSize;

    public AudioFormat(float sampleRate, int sampleSizeInBits, int channels, boolean signed, boolean bigEndian) {
        // e.g. 16-bit mono: 2 bytes per frame
        this.frameSize = sampleSizeInBits / 8 * channels;
    }

    public int getFrameSize() {
        return frameSize;
    }
}
