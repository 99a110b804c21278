/*
 * Round-trips TunerSettings through the default SharedPreferences under Robolectric, which
 * supplies a real Application and its preferences. With nothing stored, loading gives null. Saved
 * settings load back with their language suffix, naming, concert shift, instrument and temperament
 * intact. Stored JSON with settingsVersion 1, or text that does not parse, also loads as null.
 */
package pl.weldevo.toolstuner.serialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.preference.PreferenceManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TunerSettingsTest {

    private static InputStream asset(String name) throws IOException {
        return new FileInputStream("src/main/assets/" + name);
    }

    @Test
    public void savedSettingsLoadBackAndBadJsonIsRejected() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh Robolectric application has no stored settings yet.
        assertNull(TunerSettings.loadSettings(app));

        TunerSettings settings;
        try (InputStream t = asset("temperaments.json"); InputStream i = asset("instruments.json")) {
            settings = TunerSettings.createDefaultTunerSettings(Temperament.load(t), Instrument.load(i), "_pl");
        }
        // The defaults are then overwritten: the first default instrument, the second loaded
        // temperament, European naming and a 10-cent concert shift.
        settings.setInstrument(Instrument.createDefaultInstruments().get(0));
        settings.setTemperament(Temperament.load(asset("temperaments.json")).get(1));
        settings.setNoteNaming(Note.NoteNaming.EUROPEAN);
        settings.getConcertPitch().shiftByCents(10);
        settings.save(app);

        TunerSettings loaded = TunerSettings.loadSettings(app);
        assertEquals("_pl", loaded.getLanguageSuffix());
        assertEquals(Note.NoteNaming.EUROPEAN, loaded.getNoteNaming());
        assertEquals(10.0, loaded.getConcertPitch().getShiftInCents(), 1e-9);
        assertEquals("Guitar, Standard", loaded.getInstrument().getName());
        // Index 4 of the guitar is B3, MIDI 59, so the instrument's notes survive the save and
        // load.
        assertEquals(59, loaded.getInstrument().getNote(4).getMidiNoteNumber());
        assertEquals("Pythagorean", loaded.getTemperament().getName());
        Note e2 = Note.createFromString("E2");
        loaded.getTemperament().setTemperamentOnNote(e2);
        // E2 gets 7.8 cents from the loaded Pythagorean temperament, so its shift table survived
        // the round trip as well.
        assertEquals(7.8, e2.getShiftInCents(), 1e-9);

        // Reads the raw JSON under the "TunerSettings" key, the key this test's store also writes.
        String json = PreferenceManager.getDefaultSharedPreferences(app).getString("TunerSettings", null);
        // Rewriting the version field to 1 makes loadSettings return null, as it does for the
        // unparsable text below.
        store(app, json.replace("\"settingsVersion\":2", "\"settingsVersion\":1"));
        assertNull(TunerSettings.loadSettings(app));
        store(app, "{not json");
        assertNull(TunerSettings.loadSettings(app));
    }

    private static void store(Application app, String json) {
        // commit writes at once, so the next loadSettings sees the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("TunerSettings", json).commit();
    }
}
