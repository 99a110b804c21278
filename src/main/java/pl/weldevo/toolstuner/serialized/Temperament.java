package pl.weldevo.toolstuner.serialized;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Temperament is set of shifts of every note in scale.
 * Shifts are in cents, from base frequency.
 */
public class Temperament {

    private String name;
    /**
     * Keyed by American note names without octave, C to B, as produced by
     * Note.getBaseNoteName(AMERICAN).
     */
    private Map<String, Double> shifts;

    /**
     * Fallback equal temperament with all shifts 0. The soundsPrefix key has no matching field, so
     * Gson ignores it.
     */
    public static ArrayList<Temperament> createDefaultTemperaments() {
        Gson gson = new Gson();
        //default value: will work if there's an exception during load
        String json = "[ { " +
                "\"name\": \"Equal tempered\", " +
                "\"soundsPrefix\": \"nylon_guitar\", " +

                "\"shifts\": { " +
                "\"C\": 0.0, \"C#\": 0.0, \"D\": 0.0, \"D#\": 0.0, \"E\": 0.0, \"F\": 0.0, " +
                "\"F#\": 0.0, \"G\": 0.0, \"G#\": 0.0, \"A\": 0.0, \"A#\": 0.0, \"B\": 0.0 } " +

                "}]";

        Temperament[] temperaments = gson.fromJson(json, Temperament[].class);
        return new ArrayList<>(Arrays.asList(temperaments));
    }

    static Temperament createTemperament(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Temperament.class);
    }

    /**
     * Expects a JSON array of temperament objects.
     */
    public static ArrayList<Temperament> load(InputStream inputStream) {
        Gson gson = new Gson();
        Temperament[] temperaments = gson.fromJson(new InputStreamReader(inputStream), Temperament[].class);
        return new ArrayList<>(Arrays.asList(temperaments));
    }

    public String getName() {
        return name;
    }

    /**
     * Sets temperament on provided note.
     *
     * @param note - note to apply temperament on.
     */
    public void setTemperamentOnNote(Note note) {
        // All twelve names must be present: a missing key returns null, and unboxing it to double
        // throws NullPointerException.
        note.setTemperamentShiftInCents(shifts.get(note.getBaseNoteName(Note.NoteNaming.AMERICAN)));
    }

    @Override
    public String toString() {
        return name;
    }
}
