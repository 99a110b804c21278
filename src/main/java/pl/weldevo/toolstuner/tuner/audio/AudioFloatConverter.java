/*
 * Converts between float samples scaled around -1..1 and signed 16-bit little-endian PCM bytes,
 * two bytes per sample. toByteArray is used when generating audio and toFloatArray when decoding
 * it, with MAX_SHORT as the scale in both directions.
 */
package pl.weldevo.toolstuner.tuner.audio;

public class AudioFloatConverter {

    private static final int BITS = 8;
    /**
     * 2^(16-1) - 1 = 32767, the largest signed 16-bit value.
     */
    private static final float MAX_SHORT = (float) (Math.pow(2, 2 * BITS - 1) -1);

    public AudioFloatConverter() {
    }

    public static byte[] toByteArray(float[] samples, int offsetSample, int numberOfSamples, byte[] buffer, int offsetBytes){
        int maxSample = offsetSample + numberOfSamples;
        for (int i=offsetSample; i<maxSample; i++){
            // The cast truncates toward zero; for example, 0.5 * 32767 = 16383.5 becomes 16383.
            short valueAsShort = (short) (samples[i]*MAX_SHORT);
            buffer[offsetBytes] = (byte) valueAsShort;
            // The low byte is written first and the high byte second, which is little-endian
            // order.
            buffer[offsetBytes+1] = (byte) (valueAsShort >>> BITS);
            offsetBytes+=2;
        }
        return buffer;
    }

    @SuppressWarnings("WeakerAccess")
    public static float[] toFloatArray(byte[] buffer, int offsetByte, float[] samples,int offsetSample, int numberOfSamples){
        int offsetBuffer = offsetByte;
        int maxSample = offsetSample + numberOfSamples;
        for (int i=offsetSample; i<maxSample; i++){
            short le = LE2short(buffer, offsetBuffer);
            float sample = le * (1.0F / MAX_SHORT);
            samples[i] = sample;
            offsetBuffer+=2;
        }
        return samples;
    }

    private static short LE2short(byte[] buffer, int offsetByte) {
        // The low byte is masked so its sign bit is not extended, while the high byte keeps its
        // sign; for example, 0xFF, 0x7F gives 32767.
        return (short) ( ((buffer[offsetByte] & 0xFF) | (buffer[offsetByte +1] << BITS)));
    }
}
