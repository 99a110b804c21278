/*
 * Drives the tuner. It owns microphone capture, smooths detected pitches and keeps the current
 * target note that display and sound output follow. startListening runs an AudioDispatcher on its
 * own thread, with a PitchProcessor that calls handlePitch. Each sample passes through the
 * PitchTracker and is filtered by range, by change and by a 40 ms gap, then posted to the main
 * thread, where AUTO mode may retarget the note. Every target change goes through
 * updateCurrentNote, which applies temperament and concert pitch, informs the DisplayListener and
 * passes the note to TunerControl.
 */
package pl.weldevo.toolstuner.tuning;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;

import java.util.ArrayList;

import pl.weldevo.toolstuner.tuner.audio.AudioDispatcher;
import pl.weldevo.toolstuner.tuner.audio.AudioDispatcherFactory;
import pl.weldevo.toolstuner.tuner.audio.AudioEvent;
import pl.weldevo.toolstuner.pitch.PitchListener;
import pl.weldevo.toolstuner.pitch.PitchProcessor;
import pl.weldevo.toolstuner.pitch.PitchSample;
import pl.weldevo.toolstuner.serialized.ConcertPitch;
import pl.weldevo.toolstuner.serialized.Instrument;
import pl.weldevo.toolstuner.serialized.Note;
import pl.weldevo.toolstuner.serialized.Temperament;
import pl.weldevo.toolstuner.tuner.Const;

/**
 * Core tuning controller.
 *
 * <p>Owns the microphone capture pipeline ({@link AudioDispatcher}), the
 * {@link PitchProcessor} and the higher-level {@link PitchTracker}, and turns
 * detected pitches into a current target note. The various tuning modes
 * (automatic listening, manual note selection and tone playback) are managed here.
 */
public class Tuner extends TunerSettingsController implements PitchListener, SettingsListener, Marker {
    /**
     * Bound to the main looper, so frequencies accepted in handlePitch are handled on the main
     * thread.
     */
    private final Handler mainHandler;
    private final PitchTracker pitchTracker;
    /**
     * Every assignment goes through updateCurrentNote, so tuning settings and listeners stay in
     * step with it.
     */
    private Note currentNote;
    private DisplayListener displayListener;
    private SettingsListener settingsListener;
    private TuningMode mode;
    private AudioDispatcher audioDispatcher;
    private TunerControl tunerControl;
    /**
     * In ms; it starts at 0, so the first detection passes the 40 ms gap.
     */
    private long lastDetectionTime;
    private float lastFrequency;

    /**
     * Starts OFF on MIDI note 69. updateCurrentNote already calls tunerControl.setTargetNote here,
     * so tunerControl must be usable when passed in.
     */
    public Tuner(Context context, PitchTracker pitchTracker, TunerControl tunerControl) {
        super(context);
        // The super call reaches the parent's implementation, not the override below, so the
        // parent gets this Tuner. settingsListener is still null here, so notifyInstrument reaches
        // only tunerControl.
        super.setSettingListener(this);
        this.pitchTracker = pitchTracker;
        this.tunerControl = tunerControl;
        this.mode = TuningMode.OFF;
        this.lastFrequency = 0f;
        this.mainHandler = new Handler(context.getMainLooper());
        updateCurrentNote(Note.createNoteFromMidiId(69));
        notifyInstrument();
    }

    private int normalizeMidiNumber(int midiNumber) {
        return wrapMidiNumber(midiNumber);
    }

    /**
     * Only AUTO retargets, and only once the frequency leaves the current note's range: if that
     * range is 436–444 Hz, 441 Hz keeps the target while 460 Hz picks a new note. The display gets
     * the raw frequency in every mode.
     */
    private void onFrequencyDetected(float frequency) {
        if (mode == TuningMode.AUTO && isOutsideCurrentNote(frequency)) {
            updateCurrentNote(Note.createFromFrequencyInHz(frequency, getSettings().getConcertPitch()));
        }
        if (displayListener != null)
            displayListener.onFrequencyChanged(frequency);
    }

    /**
     * All three gates must pass. With the 40 ms gap, at most about 25 updates per second reach the
     * main thread.
     */
    private boolean shouldAcceptFrequency(float frequency) {
        return Note.isInFrequencyRange(frequency)
                && differsFromLast(frequency)
                && System.currentTimeMillis() - lastDetectionTime >= 40;
    }

    private boolean differsFromLast(float frequency) {
        return Math.abs(frequency - lastFrequency) > Const.FREQUENCY_EPSILON;
    }

    /**
     * getMinBufferSize returns a negative error code for unsupported settings, so the first rate
     * with a positive size wins; otherwise 44100 is used.
     */
    private int findSupportedSampleRate() {
        for (int rate : new int[]{44100, 48000, 22050, 16000, 11025}) {
            if (AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) > 0)
                return rate;
        }
        return 44100;
    }

    private void notifyInstrument() {
        tunerControl.onInstrumentChanged(getSettings().getInstrument());
        if (settingsListener != null)
            settingsListener.onInstrumentChanged(getSettings().getInstrument());
    }

    /**
     * Used when entering AUTO, to show the target's own frequency until real input arrives.
     */
    private void notifyCurrentFrequency() {
        if (displayListener != null) {
            displayListener.onFrequencyChanged((float) currentNote.getShiftedFrequencyInHz());
        }
    }

    /**
     * Entering MANUAL with a note the instrument lacks, such as one found in AUTO, resets the
     * target to the instrument's first note.
     */
    private void ensureNoteInInstrument() {
        if (!getSettings().getInstrument().contains(currentNote)) {
            updateCurrentNote(getSettings().getInstrument().getNote(0));
        }
    }

    /**
     * PLAY needs no microphone, so capture stops and the display shows the target's own frequency.
     */
    private void startPlaying() {
        releaseDispatcher();
        if (displayListener != null)
            displayListener.onFrequencyChanged((float) currentNote.getShiftedFrequencyInHz());
    }

    /**
     * Nulling the field lets startListening build a fresh dispatcher; the method does nothing when
     * none is running.
     */
    private void releaseDispatcher() {
        if (audioDispatcher != null) {
            audioDispatcher.stop();
            audioDispatcher = null;
        }
    }

    /**
     * Acts only on a real change. TunerControl is told first, then the mode's own step runs. OFF
     * has no step here and does not stop capture.
     */
    public void setMode(TuningMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            tunerControl.setMode(mode);
            switch (this.mode) {
                case AUTO:
                    notifyCurrentFrequency();
                    break;
                case MANUAL:
                    ensureNoteInInstrument();
                    break;
                case PLAY:
                    startPlaying();
                    break;
            }
        }
    }

    public TuningMode getMode() {
        return mode;
    }

    /**
     * MANUAL walks the instrument's own notes with wrap-around; the other modes step one semitone
     * within the MIDI range.
     */
    public void nextNote() {
        if (mode == TuningMode.MANUAL) {
            moveToAdjacentNote(true);
        } else {
            stepUpSemitone();
        }
    }

    /**
     * Wraps from the lowest key to the highest through wrapMidiNumber.
     */
    public void stepDownSemitone() {
        // in auto mode next frequency adapts to actual input
        updateCurrentNote(Note.createNoteFromMidiId(normalizeMidiNumber(currentNote.getMidiNoteNumber() - 1)));
    }

    public void previousNote() {
        if (mode == TuningMode.MANUAL) {
            moveToAdjacentNote(false);
        } else {
            stepDownSemitone();
        }
    }

    /**
     * Keeps the mode, so a later startListening resumes in it.
     */
    public void pauseListening() {
        releaseDispatcher();
    }

    public boolean isActive() {
        return mode != TuningMode.OFF;
    }

    /**
     * Does nothing while a dispatcher is already running. The tracker is reset so old samples do
     * not affect the new session. Exceptions and Errors from audio setup are both rethrown as
     * IllegalStateException, and a tuner that was off becomes AUTO only after capture starts
     * (MANUAL stays MANUAL when listening resumes).
     */
    public void startListening() throws IllegalStateException {
        if (audioDispatcher == null) {
            try {
                pitchTracker.reset();
                // Buffers of 12288 samples with 8192 overlapping and a 0.2 confidence threshold;
                // this Tuner receives the pitches through handlePitch.
                audioDispatcher = startDispatcher(12 * 1024, 8 * 1024, 0.2f, this);
                if (mode == TuningMode.OFF)
                    mode = TuningMode.AUTO;
            } catch (Exception e) {
                throw new IllegalStateException("Initialization error AudioRecord from Microphone");
            } catch (Error e) {
                throw new IllegalStateException("Initialization error AudioRecord from Microphone");
            }
        }
    }

    /**
     * Sets the field directly, so TunerControl is not told about OFF the way setMode would tell
     * it.
     */
    public void stopListening() {
        releaseDispatcher();
        mode = TuningMode.OFF;
    }

    /**
     * Re-running updateCurrentNote on the same note recomputes its shifted frequency and range
     * with the new pitch before the settings are saved.
     */
    @Override
    public void onConcertPitchChanged(ConcertPitch concertPitch) {
        if (settingsListener != null) {
            settingsListener.onConcertPitchChanged(concertPitch);
        }
        if (currentNote != null)
            updateCurrentNote(currentNote);
        saveSettings();
    }

    /**
     * The target jumps to the new instrument's first note before the settings are saved.
     */
    @Override
    public void onInstrumentChanged(Instrument instrument) {
        tunerControl.onInstrumentChanged(instrument);
        if (settingsListener != null) {
            settingsListener.onInstrumentChanged(instrument);
        }
        selectNoteAt(0);
        saveSettings();
    }

    public void onPause() {
        tunerControl.onPause();
    }

    public void onResume() {
        tunerControl.onResume();
    }

    /**
     * Unlike onConcertPitchChanged, this does not re-run updateCurrentNote on the current note.
     */
    @Override
    public void onTemperamentChanged(Temperament temperament) {
        if (settingsListener != null) {
            settingsListener.onTemperamentChanged(temperament);
        }
        saveSettings();
    }

    /**
     * A null target counts as outside, so in AUTO the first accepted detection sets a note.
     */
    private boolean isOutsideCurrentNote(float frequency) {
        return currentNote == null || !currentNote.containsFrequency(frequency);
    }

    private void notifyFrequency(float frequency) {
        if (displayListener != null)
            displayListener.onFrequencyChanged(frequency);
    }

    public void stepUpSemitone() {
        updateCurrentNote(Note.createNoteFromMidiId(normalizeMidiNumber(currentNote.getMidiNoteNumber() + 1)));
    }

    /**
     * Changes the note in place: temperament first, then concert pitch; null is ignored.
     * SoundPoolPlayer also calls this before computing its playback rate.
     */
    public void applyTuningSettings(Note note) {
        if (note != null) {
            getSettings().getTemperament().setTemperamentOnNote(note);
            getSettings().getConcertPitch().applyConcertPitchOnNote(note);
        }
    }

    public Note getCurrentNote() {
        return currentNote;
    }

    /**
     * If getNote returns null, the target stays unchanged.
     */
    private void selectNoteAt(int index) {
        Note note = getSettings().getInstrument().getNote(index);
        if (note != null) {
            updateCurrentNote(note);
        }
    }

    /**
     * In PLAY the display also gets the target's shifted frequency as the current frequency.
     * tunerControl is told even when no display is set.
     */
    private void updateCurrentNote(Note note) {
        currentNote = note;
        applyTuningSettings(currentNote);
        if (displayListener != null) {
            displayListener.onTargetNoteChanged(currentNote.getMinFrequencyInNoteRange(), currentNote.getShiftedFrequencyInHz(), currentNote.getMaxFrequencyInNoteRange(),
                    currentNote.getFullNoteName(getSettings().getNoteNaming()), currentNote);
            if (mode == TuningMode.PLAY)
                displayListener.onFrequencyChanged(currentNote.getShiftedFrequencyInHz());
        }
        tunerControl.setTargetNote(currentNote);
    }

    /**
     * Capture and the PitchProcessor share one sample rate and buffer size. The dispatcher runs on
     * its own thread, and the caller keeps the returned object so it can stop it later.
     */
    private AudioDispatcher startDispatcher(int audioBufferSize, int bufferOverlap, final float voiceConfidenceThreshold, PitchListener listener)
            throws IllegalStateException, IllegalArgumentException, Error {
        int sampleRate = findSupportedSampleRate();
        final AudioDispatcher audioDispatcher = AudioDispatcherFactory.fromDefaultMicrophone(sampleRate, audioBufferSize, bufferOverlap);
        audioDispatcher.addAudioProcessor(new PitchProcessor(sampleRate, audioBufferSize, voiceConfidenceThreshold, listener));
        new Thread(audioDispatcher, "Audio Dispatcher").start();
        return audioDispatcher;
    }

    /**
     * Each sample feeds the tracker, but only the smoothed estimate is gated. The time and value
     * are recorded before posting, so the next sample is already filtered against them.
     */
    @Override
    public void handlePitch(PitchSample sample, AudioEvent audioEvent) {
        pitchTracker.addSample(sample);

        float newFrequency = pitchTracker.getFrequency();

        if (shouldAcceptFrequency(newFrequency)) {
            lastDetectionTime = System.currentTimeMillis();
            lastFrequency = newFrequency;

            mainHandler.post(() -> onFrequencyDetected(newFrequency));
        }
    }

    public void setDisplayListener(DisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    /**
     * With six notes, forward from index 5 gives 6, which wraps to 0; backward from 0 gives -1,
     * which wraps to 5.
     */
    private void moveToAdjacentNote(boolean forward) {
        ArrayList<Note> noteArrayList = getSettings().getInstrument().getNoteArrayList();
        int noteIndex = indexOfCurrentNote(noteArrayList);
        if (forward) {
            noteIndex++;
            updateCurrentNote(noteArrayList.get(wrapIndex(noteIndex, noteArrayList)));
        } else {
            noteIndex--;
            updateCurrentNote(noteArrayList.get(wrapIndex(noteIndex, noteArrayList)));
        }
    }

    /**
     * Matches by MIDI number and keeps the last match. It returns 0 when the target is not in the
     * list, so stepping then starts from the first note.
     */
    private int indexOfCurrentNote(ArrayList<Note> noteArrayList) {
        int index = 0;
        for (int i = 0, count = noteArrayList.size(); i < count; i++) {
            if (noteArrayList.get(i).getMidiNoteNumber() == getCurrentNote().getMidiNoteNumber()) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Handles one step past either end, which is all moveToAdjacentNote produces.
     */
    private int wrapIndex(int index, ArrayList<Note> noteArrayList) {
        int numberOfNotes = noteArrayList.size();
        if (index >= numberOfNotes) {
            index = 0;
        } else if (index < 0) {
            index = numberOfNotes - 1;
        }
        return index;
    }

    /**
     * Stores the outside listener that Tuner relays settings to; the parent received this Tuner in
     * the constructor.
     */
    @Override
    public void setSettingListener(SettingsListener settingsListener) {
        this.settingsListener = settingsListener;
    }

    /**
     * Out-of-range indexes are ignored. In AUTO the input keeps driving the target, but the note's
     * sound still plays and the display gets the target's shifted frequency.
     */
    public void selectNoteIndex(int index) {
        if (index >= 0 && index < getSettings().getInstrument().getNoteArrayList().size()) {
            if (getMode() != TuningMode.AUTO) {
                selectNoteAt(index);
            }
            tunerControl.playNoteAt(index);
            notifyFrequency((float) currentNote.getShiftedFrequencyInHz());
        }
    }

    /**
     * Covers 84 keys from Const.MIN_MIDI_NOTE_NUMBER: one above the top key (lowest + 83) becomes
     * the lowest, and one below the lowest becomes the top.
     */
    private int wrapMidiNumber(int midiNumber) {
        int lowestMidiNumber = Const.MIN_MIDI_NOTE_NUMBER;
        int numberOfKeys = 84;
        int highestMidiNumber = lowestMidiNumber + numberOfKeys - 1;
        if (midiNumber > highestMidiNumber) {
            midiNumber = lowestMidiNumber;
        } else if (midiNumber < lowestMidiNumber) {
            midiNumber = highestMidiNumber;
        }
        return midiNumber;
    }

    /**
     * Available tuner modes.
     */
    public enum TuningMode {
        /**
         * Instrument is being listened to automatically.
         */
        AUTO,
        /**
         * User manually select the notes.
         */
        MANUAL,
        /**
         * The current note's pitch is played.
         */
        PLAY,
        /**
         * Tuner is turned off.
         */
        OFF
    }
}
