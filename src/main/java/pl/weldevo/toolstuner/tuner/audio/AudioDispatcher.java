package pl.weldevo.toolstuner.tuner.audio;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stream in windows of audioBufferSize samples that advance by
 * audioBufferSize - bufferOverlap samples, and hands each window to the processors in the order
 * they were added. It runs on its own thread until {@link #stop()} or the end of the stream.
 */
public class AudioDispatcher implements Runnable {
    private final AudioInputStream stream;
    private final List<AudioProcessor> processors = new ArrayList<>();
    private final float[] floatBuffer;
    private final byte[] byteBuffer;
    private final int bufferOverlap;
    private final int frameSize;
    private volatile boolean stopped;

    public AudioDispatcher(AudioInputStream stream, int audioBufferSize, int bufferOverlap) {
        this.stream = stream;
        this.bufferOverlap = bufferOverlap;
        this.frameSize = stream.getFormat().getFrameSize();
        this.floatBuffer = new float[audioBufferSize];
        this.byteBuffer = new byte[audioBufferSize * frameSize];
    }

    public void addAudioProcessor(AudioProcessor processor) {
        processors.add(processor);
    }

    @Override
    public void run() {
        AudioEvent event = new AudioEvent();
        event.setFloatBuffer(floatBuffer);
        // The first window is read whole; after that the last bufferOverlap samples move to the
        // front and only the rest is read anew, e.g. 12288 - 8192 = 4096 samples per window.
        int offset = 0;
        while (!stopped && readFully((floatBuffer.length - offset) * frameSize)) {
            AudioFloatConverter.toFloatArray(byteBuffer, 0, floatBuffer, offset, floatBuffer.length - offset);
            for (AudioProcessor processor : processors) {
                if (!processor.process(event)) {
                    break;
                }
            }
            System.arraycopy(floatBuffer, floatBuffer.length - bufferOverlap, floatBuffer, 0, bufferOverlap);
            offset = bufferOverlap;
        }
        stop();
    }

    /**
     * False when a read returns nothing or an error code before the bytes are in.
     */
    private boolean readFully(int sizeInBytes) {
        int total = 0;
        while (total < sizeInBytes) {
            int read = stream.read(byteBuffer, total, sizeInBytes - total);
            if (read <= 0) {
                return false;
            }
            total += read;
        }
        return true;
    }

    /**
     * Ends the loop, closes the stream and tells the processors; later calls do nothing.
     */
    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            stream.close();
            for (AudioProcessor processor : processors) {
                processor.processingFinished();
            }
        }
    }
}
