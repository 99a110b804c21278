/*
 * Keeps six fixed string rows in step with the selected instrument and colours each row's label by
 * whether the latest detected frequency falls within that string's note. updateInstrument picks an
 * icon from the instrument's name and rebuilds the rows. It also stores the note list that
 * onFrequencyChanged later reads, so highlighting reflects the most recent instrument. The views
 * and colours are fixed at construction; only the icon, row visibility, label texts, label colours
 * and the stored note list change afterwards.
 */
package pl.weldevo.toolstuner;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import pl.weldevo.toolstuner.serialized.Instrument;
import pl.weldevo.toolstuner.serialized.Note;
import pl.weldevo.toolstuner.tuning.DisplayListener;

public class GuitarStringsController implements DisplayListener {
    /**
     * Taken from the icon view so colours can be resolved without a separate Context.
     */
    private final Resources resources;
    private ImageView instrumentIcon;
    private View[] stringViews;
    private TextView[] stringTextViews;
    private int foundNoteColor;
    private int defaultStringColor;
    /**
     * Starts empty, so frequency updates that arrive before the first updateInstrument colour
     * nothing.
     */
    private ArrayList<Note> noteList = new ArrayList<>();

    public GuitarStringsController(@NonNull ImageView instrumentIcon, @NonNull View[] stringViews, @NonNull TextView[] stringTextViews) {
        this.resources = instrumentIcon.getResources();
        this.instrumentIcon = instrumentIcon;
        // Both arrays must hold exactly six views, one row and one label per string,
        // index-matched. Any other length, or null, throws IllegalArgumentException.
        if (stringViews != null && stringTextViews != null && stringViews.length == 6 && stringTextViews.length == 6) {
            this.stringViews = stringViews;
            this.stringTextViews = stringTextViews;

            this.foundNoteColor = resources.getColor(R.color.found_note_string_text_color);
            this.defaultStringColor = resources.getColor(R.color.default_string_text_color);
        } else
            throw new IllegalArgumentException("GuitarStringsController wrong values");
    }

    private void updateStrings(@NonNull Instrument instrument, Note.NoteNaming naming) {
        /*
      Hides all rows
     * */
        for (View row : stringViews) {
            // Hiding every row first means an instrument with fewer strings leaves no stale rows
            // from a previous one; a four-note instrument ends with rows 4 and 5 gone.
            row.setVisibility(View.GONE);
        }

        /*
        Set text view visible,and displays values
         */
        noteList = instrument.getNoteArrayList();
        // Notes beyond the sixth have no row and are ignored; row i always shows note i.
        for (int i = 0; i < noteList.size() && i < 6; i++) {
            Note note = noteList.get(i);
            stringViews[i].setVisibility(View.VISIBLE);
            stringTextViews[i].setText(note.getFullNoteName(naming));
        }

    }

    void updateInstrument(@NonNull Instrument instrument, Note.NoteNaming naming) {
        setInstrumentIcon(instrument);
        updateStrings(instrument, naming);
    }

    @Override
    public void onFrequencyChanged(double frequency) {
        // Only the first six notes have a label, as in updateStrings.
        for (int i = 0; i < noteList.size() && i < 6; i++) {
            boolean containsFrequency = noteList.get(i).containsFrequency(frequency);
            if (containsFrequency) {
                stringTextViews[i].setTextColor(foundNoteColor);
            } else {
                stringTextViews[i].setTextColor(defaultStringColor);
            }
        }
    }

    private void setInstrumentIcon(Instrument instrument) {
        String instrumentName = instrument.getName().toLowerCase();
        // The first substring match wins, checked top to bottom on the lower-cased name; a name
        // containing none of these falls back to the guitar image.
        if (instrumentName.contains("string bass"))
            instrumentIcon.setImageResource(R.drawable.gitara_basowa);
        else if (instrumentName.contains("banjo")) {
            instrumentIcon.setImageResource(R.drawable.banjo);
        } else if (instrumentName.contains("ukulele")) {
            instrumentIcon.setImageResource(R.drawable.ukulele);
        } else if (instrumentName.contains("violin")) {
            instrumentIcon.setImageResource(R.drawable.violin);
        } else if (instrumentName.contains("viola")) {
            instrumentIcon.setImageResource(R.drawable.viola);
        } else if (instrumentName.contains("violoncello")) {
            instrumentIcon.setImageResource(R.drawable.violonczela);
        } else if (instrumentName.contains("double bass")) {
            instrumentIcon.setImageResource(R.drawable.kontrabas);
        } else {
            instrumentIcon.setImageResource(R.drawable.gitara);
        }


    }

    @Override
    public void onTargetNoteChanged(double targetFrequencyLowerBound, double targetFrequency, double targetFrequencyUpperBound, String targetNote, Note currentNote) {

    }


}
