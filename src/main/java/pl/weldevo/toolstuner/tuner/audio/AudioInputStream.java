/*
 * Adapts an AudioRecord to a stream-like API that carries its AudioFormat. Reads pass straight
 * through to the recorder, and close stops and releases it, so the stream must not be read after
 * close.
 */
package pl.weldevo.toolstuner.tuner.audio;

import android.media.AudioRecord;

public class AudioInputStream {
    private final AudioRecord underlyingStream;
    private final AudioFormat format;

    public AudioInputStream(AudioRecord audioRecord, AudioFormat format) {
        this.underlyingStream = audioRecord;
        this.format = format;
    }


    public void close(){
        underlyingStream.stop();
        underlyingStream.release();
    }

    public AudioFormat getFormat() {
        return format;
    }

    public int read(byte[] audioBuffer, int offsetByte, int sizeInBytes) {
        // Returns the AudioRecord result, which is the number of bytes read or a negative error
        // code.
        return underlyingStream.read(audioBuffer, offsetByte, sizeInBytes);
    }
}
