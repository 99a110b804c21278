/*
 * Base class for sound players. It holds the Android context, the current instrument and the
 * looping flag. It turns an instrument's note index into a raw resource ID, building the resource
 * name from the instrument's sound prefix and the note's American name.
 */
package pl.weldevo.toolstuner.tuning;

import android.content.Context;

import pl.weldevo.toolstuner.serialized.Instrument;
import pl.weldevo.toolstuner.serialized.Note;

public abstract class AbstractSoundPlayer implements SoundPlayer {
    protected Context context;
    protected Instrument instrument;
    protected boolean looping;

    protected AbstractSoundPlayer(Context context) {
        this.context = context;
    }

    /**
     * Everything is lowercased and '#' becomes 'h', because Android resource file names allow
     * neither uppercase letters nor '#'.
     */
    private String getSoundFileName(Instrument instrument, int index) {
        return (instrument.getSoundsPrefix() + "_"
                + instrument.getNoteArrayList()
                .get(index)
                .getFullNoteName(Note.NoteNaming.AMERICAN))
                .toLowerCase()
                .replace("#", "h");
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    int getSoundResId(Instrument instrument, int index) {
        // getIdentifier returns 0 when no raw resource has the built name.
        return context.getResources().getIdentifier(getSoundFileName(instrument, index), "raw", context.getPackageName());
    }

    @Override
    public void onInstrumentChanged(Instrument instrument) {
        this.instrument = instrument;
    }
}
