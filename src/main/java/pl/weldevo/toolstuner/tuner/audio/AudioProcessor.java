/*
 * Callback contract: process receives each AudioEvent and returns a boolean, and
 * processingFinished is a separate end hook.
 */
package pl.weldevo.toolstuner.tuner.audio;

@SuppressWarnings("all")
public interface AudioProcessor {

    boolean process(AudioEvent audioEvent);

    void processingFinished();
}
