/*
 * Plays a sine tone through a mono 16-bit AudioTrack at 44100 Hz on its own thread.
 * startGenerateSound, or changeFrequency when idle, sets the frequency and volume, resets the
 * phase and starts that thread. The thread runs generateAudioStream, which fills buffers with a
 * phase-accumulated sine that fades in, and it stops after about three seconds unless loop mode is
 * on. The frequency, loop and stop flags are volatile because the caller changes them while the
 * play thread reads them, and a stop request is noticed only between buffer writes.
 */
package pl.weldevo.toolstuner.tuner.audio;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import timber.log.Timber;

public class SoundGenerator {

    private static final int SAMPLE_RATE_IN_HZ = 44100;
    private static final double TWO_PI = 6.28318530717958647692;
    private static final float SOUND_LENGTH_SECONDS = 3;
    private final int bufferSize;
    // Shared by the caller's thread and the play thread.
    private volatile boolean stopPlaying;
    private volatile boolean isPlaying;
    private double phase;
    private volatile double frequency;
    private volatile boolean isLoopEnabled;
    private AudioTrack audioTrack;
    private volatile Thread playThread;
    private float volume;

    public SoundGenerator() {
        // This value is in bytes, so the float buffer holds half as many samples.
        bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ, android.media.AudioFormat.CHANNEL_OUT_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT);
        initAudioTrack(bufferSize);
    }

    private void generateAudioStream() {
        // 44100 * 3 = 132300; the counter drops by the samples of each non-looping pass.
        long samplesToPlay = (long) (SAMPLE_RATE_IN_HZ * SOUND_LENGTH_SECONDS );
        float[] samples = new float[bufferSize/2];
        byte[] audioData = new byte[bufferSize];
        // number of samples already faded in
        int offset = 0;
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED ) {
            audioTrack.setVolume(volume);
            audioTrack.play();
        do {
            for (int i = 0; i < samples.length; i++) {
                // The first 11050 samples, about a quarter second, ramp up linearly, and the ramp
                // can span several buffers; offset is local, so each new tone fades in again.
                if (offset < 11050) {
                    offset++;
                    samples[i] = (float) Math.sin(phase) * offset / 11050.0F;
                } else {
                    samples[i] = (float) Math.sin(phase);
                }
                // The phase advances by 2π·f/44100 per sample, about 0.0627 rad at 440 Hz, and it
                // is never wrapped, so a frequency change mid-buffer keeps the wave continuous.
                phase += TWO_PI * frequency / SAMPLE_RATE_IN_HZ;
            }
            AudioFloatConverter.toByteArray(samples, 0, samples.length, audioData, 0);
            // In streaming mode this write blocks until the data is queued, which paces the loop
            // to playback speed.
            audioTrack.write(audioData, 0, audioData.length);
            // On stop, the track is muted and the remaining count is capped at two buffers; the
            // cap minus one buffer leaves one, so exactly one more muted buffer is written before
            // the loop exits.
            if (stopPlaying) {
                audioTrack.setVolume(0);
                if (samplesToPlay > samples.length * 2)
                    samplesToPlay = samples.length * 2;
            }
            // In loop mode the counter does not drop, so the tone runs until stopPlaying is set.
            if (!isLoopEnabled
                    || stopPlaying) {
                samplesToPlay -= samples.length;
            }
        } while (samplesToPlay > 0);
        // Queued data is flushed so the tail does not play later, and the flags are reset so a
        // later play() can start a new thread.
        audioTrack.pause();
        audioTrack.flush();
        audioTrack.stop();
        isPlaying = false;
        stopPlaying = false;
    }

    }
    private void initAudioTrack(int bufferSize) {
        // API 23 and above use the builder and older versions use the legacy constructor; both
        // give a streaming, mono, 16-bit music track.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioTrack = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setAudioFormat(new android.media.AudioFormat.Builder()
                                .setEncoding(android.media.AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(SAMPLE_RATE_IN_HZ)
                                .setChannelMask(android.media.AudioFormat.CHANNEL_OUT_MONO)
                                .build())
                        .setBufferSizeInBytes(bufferSize)
                        .build();

        }else {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE_IN_HZ, android.media.AudioFormat.CHANNEL_OUT_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        }
    }

    private void play() {
        // Only one play thread may exist at a time; while one runs, frequency changes go through
        // changeFrequency instead.
        if ( !isPlaying
                && playThread == null) {
            // Set before the thread starts, so a stop asked for right away is kept.
            stopPlaying = false;
            isPlaying = true;
            playThread = new Thread() {
                @Override
                public void run() {
                    // Maximum priority helps keep the track fed without gaps.
                    setPriority(Thread.MAX_PRIORITY);
                    generateAudioStream();
                    // Clearing the reference is what lets changeFrequency start a fresh tone next
                    // time.
                    playThread = null;

                }

            };
            playThread.start();
        }
    }

    /**
     * For example, 440 Hz gives exp(-0.7503) ≈ 0.47 and 1000 Hz gives exp(-1.5867) ≈ 0.20.
     */
    private void setVolume(double frequency) {
        // full volume below 440 Hz, exponential attenuation above
        setVolume((float) (frequency < 440.0 ? 1 : Math.exp(-0.09310709542476688 - frequency * 0.0014935689574213029)));
    }


    public void changeFrequency(double frequency) {
        // When no thread is running, a new tone starts with its phase reset; otherwise the running
        // tone is retuned in place.
        if ( playThread == null)
            startGenerateSound(frequency);
        else {
            this.frequency = frequency;
            setVolume(frequency);
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setLoopMode(boolean loopEnabled) {
        this.isLoopEnabled = loopEnabled;
    }

    public void setVolume(float volume) {
        Timber.d("setVolume() called with: volume = [" + volume + "]");
        // The value is kept so generateAudioStream applies it when playback starts, even if the
        // track cannot take it now.
        this.volume = volume;
        if (audioTrack != null
                && audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
            audioTrack.setVolume(volume);

    }

    public void startGenerateSound(double frequency) {
        setVolume(frequency);
        this.frequency = frequency;
        phase = 0;
        play();
    }

    public void stopPlaying() {
        // The flag is only set while a tone plays, and the play thread acts on it after its
        // current buffer write.
        if ( isPlaying)
            stopPlaying = true;
    }
}
