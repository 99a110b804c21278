/*
 * Callback contract for tuner setting changes, with one method each for a new concert pitch, a new
 * instrument and a new temperament.
 */
package pl.weldevo.toolstuner.tuner;

import pl.weldevo.toolstuner.repository.model.concertpitch.ConcertPitch;
import pl.weldevo.toolstuner.repository.model.instrument.Instrument;
import pl.weldevo.toolstuner.repository.model.temperaments.Temperament;

public interface TunerSettingListener {
    void onConcertPitchChanged(ConcertPitch concertPitch);

    void onInstrumentChanged(Instrument instrument);
    void onTemperamentChanged(Temperament temperament);
}
