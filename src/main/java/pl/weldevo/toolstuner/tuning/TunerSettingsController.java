/*
 * Connects the tuner settings to Android views. The constructor installs localized labels for note
 * naming and loads temperaments and instruments from language-specific asset JSON, falling back to
 * built-in defaults. It then loads the saved TunerSettings, rebuilding and saving defaults when
 * none exist or they were saved for another language. The bind methods fill spinners, select the
 * current item and write user choices back into the settings. Every bound spinner is kept so a
 * language reset can return all of them to their first item. Concert pitch changes go through this
 * controller so the frequency and cents views are refreshed.
 */
package pl.weldevo.toolstuner.tuning;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import pl.weldevo.toolstuner.R;
import pl.weldevo.toolstuner.serialized.Instrument;
import pl.weldevo.toolstuner.serialized.Note;
import pl.weldevo.toolstuner.serialized.Temperament;
import pl.weldevo.toolstuner.serialized.TunerSettings;

/**
 * Controller for tuner settings. It provides methods for connecting user interface such as spinners with tuner settings.
 */

public class TunerSettingsController {
    ArrayList<Temperament> temperaments;
    ArrayList<Instrument> instruments;
    /**
     * Holds every spinner passed to a bind method, so resetSelections can move them all back to
     * index 0.
     */
    private final ArrayList<Spinner> spinners = new ArrayList<>();
    private final Context context;
    private TunerSettings settings;
    private SettingsListener settingListener;
    private Typeface typeface;
    /**
     * Zero means no size override; the adapter applies this size in pixels only when it is
     * positive.
     */
    private float dropDownTextSize = 0;
    /**
     * For textColor and dropDownTextColor, zero keeps the layout's own colour.
     */
    private int textColor = 0;
    private int dropDownTextColor = 0;
    private TextView frequencyView, shiftView;

    public TunerSettingsController(Context context) {
        this.context = context;
        // NoteNaming.toString returns these static labels, so they must be set before a naming
        // spinner adapter is built, or the spinner shows the default English words.
        Note.setAmerican(context.getString(R.string.american));
        Note.setEuropean(context.getString(R.string.european));
        Note.setSolmization(context.getString(R.string.solmization));

        final String languageSuffix = getLanguageSuffix(context);
        try {
            // If either asset fails, both lists are replaced with the defaults, even if the
            // temperaments had already loaded.
            temperaments = Temperament.load(context.getAssets().open("temperaments" + languageSuffix + ".json"));
            instruments = Instrument.load(context.getAssets().open("instruments" + languageSuffix + ".json"));
        } catch (IOException e) {
            Log.e("tunerdev", "TunerSettingsController.TunerSettingsController", e);
            temperaments = Temperament.createDefaultTemperaments();
            instruments = Instrument.createDefaultInstruments();
        }
        settings = TunerSettings.loadSettings(context);
        // A missing settings file, or one saved under another language suffix, is replaced by
        // fresh defaults. No spinners or views are bound yet, so the reset inside applyLanguage
        // changes no views.
        if (settings == null || settings.getLanguageSuffix() == null ||
                !settings.getLanguageSuffix().equals(languageSuffix)) {
            applyLanguage(languageSuffix);
        }
    }

    private void resetSelections() {
        for (Spinner s : spinners) {
            s.setSelection(0);
        }
        updateDisplays();
    }

    private void createDefaultSettings(String languageSuffix) {
        settings = TunerSettings.createDefaultTunerSettings(temperaments, instruments, languageSuffix);
        // The new settings report to the listener that the replaced ones had.
        if (settingListener != null) {
            settings.setTunerSettingListener(settingListener);
        }
    }

    private void updateDisplays() {
        // Always uses a dot as the decimal separator and at most one fraction digit, e.g. 442.0
        // shows as "442" and 442.3 as "442.3".
        DecimalFormat decimalFormat = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        decimalFormat.setMaximumFractionDigits(1);
        if (frequencyView != null) {
            frequencyView.setText(decimalFormat.format(getSettings().getConcertPitch().getFrequency()));
        }
        if (shiftView != null) {
            double shiftInCents = getSettings().getConcertPitch().getShiftInCents();
            // A small negative such as -0.04 would round to -0 and print with a minus sign, so it
            // is shown as 0.
            if (shiftInCents > -0.1 && shiftInCents <= 0) {
                shiftInCents = 0;
            }
            shiftView.setText(decimalFormat.format(shiftInCents));
        }
    }

    String getLanguageSuffix(Context context) {
        return context.getString(R.string.language_suffix);
    }

    public void saveSettings() {
        getSettings().save(getContext());
    }

    Context getContext() {
        return context;
    }

    public TunerSettings getSettings() {
        return settings;
    }

    public void bindTemperamentSpinner(Spinner temperamentSpinner) {
        SpinnerAdapter<Temperament> dataAdapter = new SpinnerAdapter<Temperament>(
                getContext(), R.layout.spinner_item, temperaments);

        temperamentSpinner.setAdapter(dataAdapter);
        temperamentSpinner.setSelection(findIndex(getSettings().getTemperament(), temperaments));
        temperamentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                // The adapter position equals the list index because the adapter is built directly
                // on temperaments.
                Temperament temperament = temperaments.get(index);
                getSettings().setTemperament(temperament);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinners.add(temperamentSpinner);
    }

    <T> int findIndex(Object item, Collection<T> items) {
        Object[] entries = items.toArray();
        for (int i = 0; i < entries.length; i++) {
            // Comparison is by toString, ignoring case; Temperament and Instrument both return
            // their name. No match gives 0, which selects the first entry.
            String name = item.toString();
            if (entries[i].toString().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }

    public void bindNoteNamingSpinner(Spinner noteNamingSpinner) {
        SpinnerAdapter<Note.NoteNaming> namingAdapter = new SpinnerAdapter<Note.NoteNaming>(
                getContext(), R.layout.spinner_item, Note.NoteNaming.values());

        noteNamingSpinner.setAdapter(namingAdapter);
        // The adapter lists NoteNaming.values() in declaration order, so the ordinal is the
        // adapter position; the listener maps back with values()[index].
        noteNamingSpinner.setSelection(getSettings().getNoteNaming().ordinal());
        noteNamingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                getSettings().setNoteNaming(Note.NoteNaming.values()[index]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinners.add(noteNamingSpinner);
    }

    public void applyLanguage(String languageSuffix) {
        // Order matters: new default settings are created and persisted, and only then are the
        // spinners reset and the displays refreshed from them.
        createDefaultSettings(languageSuffix);
        saveSettings();
        resetSelections();
    }

    public void bindLanguageSwitch(View languageSwitch) {
        languageSwitch.setOnClickListener(view -> {
            // The suffix is read again from resources on each click, and the settings are reset to
            // defaults for it even when it has not changed.
            applyLanguage(getLanguageSuffix(getContext()));
        });
    }

    public void shiftConcertPitchByHz(double shiftInHz) {
        // ConcertPitch.shiftByHz does not notify its listener, so the views are refreshed here
        // directly.
        getSettings().getConcertPitch().shiftByHz(shiftInHz);
        updateDisplays();
    }

    public void bindInstrumentSpinner(Spinner instrumentSpinner) {
        SpinnerAdapter<Instrument> dataAdapter = new SpinnerAdapter<Instrument>(
                getContext(), R.layout.spinner_item, instruments);

        instrumentSpinner.setAdapter(dataAdapter);
        instrumentSpinner.setSelection(findIndex(getSettings().getInstrument(), instruments));
        instrumentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                Instrument instrument = instruments.get(index);

                getSettings().setInstrument(instrument);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinners.add(instrumentSpinner);
    }

    public void setDisplayViews(TextView frequencyView, TextView shiftView) {
        this.frequencyView = frequencyView;
        this.shiftView = shiftView;
        // Fills both views at once; either may be null, and updateDisplays skips a null view.
        updateDisplays();
    }

    public void shiftConcertPitchByCents(double shiftInCents) {
        getSettings().getConcertPitch().shiftByCents(shiftInCents);
        updateDisplays();
    }

    public void setSettingListener(SettingsListener listener) {
        // Kept so that createDefaultSettings can attach it to settings created later.
        settingListener = listener;
        getSettings().setTunerSettingListener(listener);
    }

    /**
     * Applies the controller's typeface, size and colours to each row. The item layout's root must
     * be a TextView, because both views are cast to it. Closed views use textColor and the
     * drop-down uses dropDownTextColor, while both use dropDownTextSize.
     */
    class SpinnerAdapter<T> extends ArrayAdapter<T> {

        public SpinnerAdapter(Context context, int resourceId,
                              T[] items) {
            super(context, resourceId, items);
        }

        public SpinnerAdapter(Context context, int resourceId,
                              List<T> items) {
            super(context, resourceId, items);
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            TextView v = (TextView) super.getDropDownView(position, convertView, parent);
            if (typeface != null) {
                v.setTypeface(typeface);
            }
            if (dropDownTextSize > 0) {
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, dropDownTextSize);
            }
            if (dropDownTextColor != 0) {
                v.setTextColor(dropDownTextColor);
            }
            return v;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView v = (TextView) super.getView(position, convertView, parent);
            if (typeface != null) {
                v.setTypeface(typeface);
            }
            if (dropDownTextSize > 0) {
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, dropDownTextSize);
            }
            if (textColor != 0) {
                v.setTextColor(textColor);
            }
            return v;
        }
    }
}
