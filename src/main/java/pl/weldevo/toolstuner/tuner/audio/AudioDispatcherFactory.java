/*
 * Builds an AudioDispatcher that reads from the device microphone. It checks the requested sample
 * count against the platform minimum and opens a mono 16-bit AudioRecord. That recorder is wrapped
 * in an AudioInputStream with a matching format, and recording starts before the stream is handed
 * to the dispatcher.
 */
package pl.weldevo.toolstuner.tuner.audio;

import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioDispatcherFactory {

    public static AudioDispatcher fromDefaultMicrophone(final int sampleRate, final int audioBufferSize, final int bufferOverlap){
        int minAudioBufferSize = AudioRecord.getMinBufferSize(sampleRate, android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT);

        // getMinBufferSize reports bytes, and halving gives 16-bit samples, the unit
        // audioBufferSize uses; for example, 3584 bytes become 1792 samples.
        int minBufferSize = minAudioBufferSize / 2;
        if(minBufferSize>audioBufferSize){
            throw new IllegalArgumentException("Buffer size too small should be at least " + minBufferSize);
        }

        // The recorder's buffer is sized in bytes, two per mono 16-bit sample.
        int bufferSizeInBytes = audioBufferSize * 2;
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
        AudioFormat format = new AudioFormat(sampleRate, 16, 1, true,false);
        AudioInputStream stream = new AudioInputStream(audioRecord, format);

        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED){
            audioRecord.startRecording();
        }else{
            // The native recorder is released here because no stream owner will ever close it.
            audioRecord.release();
            throw new IllegalStateException("Initialization error AudioRecord from Microphone");
        }
        return new AudioDispatcher(stream, audioBufferSize, bufferOverlap);

    }
}
