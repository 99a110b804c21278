package pl.weldevo.toolstuner.pitch;

import pl.weldevo.toolstuner.tuner.audio.AudioEvent;

/**
 * Receives one {@link PitchSample} per analysed window, on the capture thread.
 */
public interface PitchListener {
    void handlePitch(PitchSample sample, AudioEvent audioEvent);
}
