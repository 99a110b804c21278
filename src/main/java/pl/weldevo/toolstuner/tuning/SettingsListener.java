/*
 * Callbacks for the three settings that change tuning: concert pitch, instrument and temperament.
 * Tuner implements them and relays each call onward.
 */
package pl.weldevo.toolstuner.tuning;

import pl.weldevo.toolstuner.serialized.ConcertPitch;
import pl.weldevo.toolstuner.serialized.Instrument;
import pl.weldevo.toolstuner.serialized.Temperament;

/**
 * Simple callback interface for settings changes.
 *
 */
public interface SettingsListener {
    void onConcertPitchChanged(ConcertPitch concertPitch);
    void onInstrumentChanged(Instrument instrument);
    void onTemperamentChanged(Temperament temperament);
}
