/*
 * Callback made with the index and note each time a note is played.
 */
package pl.weldevo.toolstuner.tuner;

import pl.weldevo.toolstuner.repository.model.note.Note;

public interface PlayEachSoundListener {
    void onNotePlayed(int playedNoteIndex, Note playedNote);
}
