/*
 * Holds the tuner's user choices (concert pitch, instrument, temperament, note naming and language
 * suffix) and persists them as one Gson JSON string under a single key in the default
 * SharedPreferences. Instrument and temperament setters notify a single SettingsListener. Changes
 * made inside the concert pitch object are relayed to that same listener. The listener is not
 * stored, so it has to be set again on every instance returned by loadSettings.
 */
package pl.weldevo.toolstuner.serialized;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import pl.weldevo.toolstuner.tuning.SettingsListener;

public class TunerSettings {
    private static final String PREFS_KEY = "TunerSettings";
    /**
     * This value is saved with the data, and loadSettings discards any saved JSON whose version
     * differs, so raising it makes older saves load as null.
     */
    private static final int SETTINGS_VERSION = 2;

    private final ConcertPitch concertPitch;
    private Instrument instrument;
    private String languageSuffix;
    private Note.NoteNaming noteNaming;
    private Temperament temperament;
    private int settingsVersion = SETTINGS_VERSION;
    /**
     * transient keeps Gson from writing or reading the listener, so it never appears in the saved
     * JSON.
     */
    private transient SettingsListener tunerSettingListener;

    /**
     * Both lists must be non-empty because their first entries become the defaults; an empty list
     * throws IndexOutOfBoundsException.
     */
    private TunerSettings(ArrayList<Temperament> temperaments, ArrayList<Instrument> instruments, String languageSuffix) {
        this.languageSuffix = languageSuffix;
        noteNaming = Note.NoteNaming.AMERICAN;
        concertPitch = new ConcertPitch();

        instrument = instruments.get(0);
        temperament = temperaments.get(0);
    }

    public static TunerSettings createDefaultTunerSettings(ArrayList<Temperament> temperaments, ArrayList<Instrument> instruments, String languageSuffix) {
        return new TunerSettings(temperaments, instruments, languageSuffix);
    }

    /**
     * Returns null when nothing was saved, when the JSON fails to parse, or when its version
     * differs, so a null result means there are no usable saved settings.
     */
    public static TunerSettings loadSettings(Context context) {
        Gson gson = new Gson();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (prefs != null) {
            String json = prefs.getString(PREFS_KEY, null);

            if (json != null) {
                TunerSettings settings;

                try {
                    settings = gson.fromJson(json, TunerSettings.class);
                    if (settings.settingsVersion != SETTINGS_VERSION) {
                        return null;
                    }
                    return settings;
                } catch (JsonSyntaxException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public ConcertPitch getConcertPitch() {
        return concertPitch;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public String getLanguageSuffix() {
     return languageSuffix;
    }

    public Note.NoteNaming getNoteNaming() {
        return noteNaming;
    }

    public Temperament getTemperament() {
        return temperament;
    }

    /**
     * apply writes asynchronously, and the listener is left out of the JSON because it is
     * transient.
     */
    public void save(Context context) {
        Gson gson = new Gson();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREFS_KEY, gson.toJson(this)).apply();
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
        if (tunerSettingListener != null)
            tunerSettingListener.onInstrumentChanged(this.instrument);
    }

    public void setLanguageSuffix(String languageSuffix) {
        this.languageSuffix = languageSuffix;
    }

    public void setNoteNaming(Note.NoteNaming noteNaming) {
        this.noteNaming = noteNaming;
    }

    public void setTemperament(Temperament temperament) {
        this.temperament = temperament;
        if (tunerSettingListener != null)
            tunerSettingListener.onTemperamentChanged(this.temperament);
    }

    public void setTunerSettingListener(SettingsListener tunerSettingListener) {
        this.tunerSettingListener = tunerSettingListener;

        // Pitch changes happen inside the ConcertPitch object rather than through a setter here,
        // so they are relayed by hooking its data-changed callback to the listener passed in.
        this.concertPitch.setDataChangedListener(() -> {
            tunerSettingListener.onConcertPitchChanged(this.concertPitch);
        });
    }
}
