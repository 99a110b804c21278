/*
 * Turns microphone pitch detection into tuner state and pushes it to a results listener and a
 * sounds manager. startAnalyze builds an audio dispatcher on its own thread and feeds each buffer
 * to a pitch processor that calls handlePitch. handlePitch filters and throttles the analyzer's
 * frequency, then posts refreshData to the main looper. The tuner mode decides whether the target
 * note follows the detected pitch (AUTO), stays fixed (MANUAL) or is only played back with the
 * microphone stopped (PLAY). Each target change goes through refreshTargetNote, which applies
 * temperament and concert pitch before notifying anyone.
 */
package pl.weldevo.toolstuner.tuner

import android.app.Activity
import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.os.Handler
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pl.weldevo.toolstuner.repository.model.concertpitch.ConcertPitch
import pl.weldevo.toolstuner.repository.model.instrument.Instrument
import pl.weldevo.toolstuner.repository.model.notation.Notation
import pl.weldevo.toolstuner.repository.model.note.Note
import pl.weldevo.toolstuner.repository.model.temperaments.Temperament
import pl.weldevo.toolstuner.tuner.audio.AudioDispatcher
import pl.weldevo.toolstuner.tuner.audio.AudioDispatcherFactory
import pl.weldevo.toolstuner.tuner.audio.AudioEvent
import pl.weldevo.toolstuner.tuner.pitch.PitchDetectionHandler
import pl.weldevo.toolstuner.tuner.pitch.PitchDetectionResult
import pl.weldevo.toolstuner.tuner.pitch.PitchProcessor

/**
 * Manages tuner activity and also passes commands to SoundManager
 */
class TunerManager constructor(
    context: Context,
    private val pitchResultsAnalyzer: IPitchResultsAnalyzer,
    private val soundsManager: ISoundsManager
) :
    PitchDetectionHandler,
    NoteClickedListener {

    /**
     * Non-null only while a microphone session runs; isWorking and startAnalyze both rely on
     * stopAudioDispatcher clearing it.
     */
    private var audioDispatcher: AudioDispatcher? = null
    /**
     * Bound to the main looper so listener callbacks posted from the dispatcher thread run on the
     * UI thread.
     */
    private val updateHandler: Handler

    /**
     * Last frequency that passed refreshDataIsNeeded; also read by the progress flow and replayed
     * when the mode changes.
     */
    private var lastCalculatedFrequency = DEFAULT_FREQUENCY
    private var lastCalculatedSoundPressure = DEFAULT_SOUND_PRESSURE
    var instrument: Instrument? = null
        set(value) {
            // Assigning an equal instrument does nothing, so the sounds manager is told only of
            // real changes.
            if (field == value) {
                return
            }
            field = value
            soundsManager.onInstrumentChanged(field)
        }

    var notation: Notation? = null
    var temperament: Temperament? = null
    var concertPitch: ConcertPitch? = null

    /**
     * Unlike instrument there is no equality guard, so assigning the same mode runs its setup
     * again; OFF falls into the else branch and gets the AUTO setup.
     */
    var tunerMode: TunerMode = TunerMode.OFF
        set(value) {
            field = value
            soundsManager.setTunerMode(field)
            when (field) {
                TunerMode.MANUAL -> setUpManualMode()
                TunerMode.PLAY -> setUpPlayMode()
                else -> setUpAutoMode()
            }
        }

    private var targetNote: Note? = null
    private var lastRefreshTime: Long = 0L
    var pitchResultsListener: PitchResultsListener? = null

    private var referencedVelocity = 0f
    private var currentProgress = 0f
    /**
     * Emits a smoothed progress value every 15 ms for as long as it is collected; the loop ends
     * only when the collector's coroutine is cancelled at delay.
     */
    fun getFrequencyProgressFlow(): Flow<Int> {
        return flow {
            while (true) {
                val targetProgress = getFrequencyProgress(lastCalculatedFrequency.toDouble())
                currentProgress = damp(currentProgress, targetProgress.toFloat(), 0.05f, 100f, 15f)
                emit(currentProgress.roundToInt())
                delay(15)
            }
        }
    }

    init {
        soundsManager.setTunerManger(this)
        lastRefreshTime = System.currentTimeMillis()
        updateHandler = Handler(context.mainLooper)
    }

    override fun onInstrumentNoteClick(index: Int) {
        // Out-of-range indices, or no instrument, are ignored, so the sounds manager and listener
        // are never told about a note that does not exist.
        if (index in (instrument?.notesList?.indices ?: emptySet<Int>())) {
            setTargetNoteToInstrumentNote(index)
            soundsManager.onInstrumentNoteClick(index)
            targetNote?.shiftedFrequencyInHz?.let { restartAnalyze(it.toFloat()) }
        }
    }

    /**
     * Critically damped spring smoothing. referencedVelocity carries state between calls, so this
     * is only meant for the one progress stream. With the flow's arguments (smoothTime 0.05,
     * deltaTime 15), omega is 40, x is 600 and decay is about 2e-8, so the result is effectively
     * currentValue moved toward target by at most maxSpeed * smoothTime = 5 units per call.
     */
    private fun damp(
        currentValue: Float,
        target: Float,
        smoothTime: Float,
        maxSpeed: Float,
        deltaTime: Float
    ): Float {
        var smoothTime = smoothTime

        smoothTime = 0.0001f.coerceAtLeast(smoothTime)
        val omega = 2f / smoothTime
        val x = omega * deltaTime
        // Polynomial approximation of exp(-x), which avoids calling exp on every tick.
        val decay = 1f / (1f + x + 0.48f * x * x + 0.235f * x * x * x)
        var change = currentValue - target
        val maxChange = maxSpeed * smoothTime
        change = change.coerceIn(-maxChange, maxChange)
        val clampedTarget = currentValue - change
        val velocityTerm = (referencedVelocity + omega * change) * deltaTime
        referencedVelocity = (referencedVelocity - omega * velocityTerm) * decay
        var output = clampedTarget + (change + velocityTerm) * decay
        // Stops overshoot: when the target lies above the start and the output went past it (or
        // the reverse), the output snaps to the target and the stored velocity becomes zero.
        if ((target - currentValue > 0f) == (output > target)) {
            output = target
            referencedVelocity = (output - target) / deltaTime
        }

        return output
    }

    /**
     * Clamps an index into the instrument's note list, e.g. with six notes 7 gives 5 and -1 gives
     * 0; with no instrument it returns 0.
     */
    private fun getNodeIndex(note: Int): Int {
        val listSize = instrument?.notesList?.size ?: return 0
        val maxIndex = listSize - 1
        return when {
            note > maxIndex -> maxIndex
            note < 0 -> 0
            else -> note
        }
    }

    /**
     * Clamps a MIDI number to 21..104, so stepping past either end stays on the end note (105
     * becomes 104).
     */
    private fun getNodeMidiIndex(note: Int): Int {
        return when {
            note > 104 -> 104
            note < 21 -> 21
            else -> note
        }
    }

    /**
     * One twelfth of the note's range is added as margin on both sides of the progress scale.
     */
    private fun getOutOfScaleValue(minFrequency: Double, maxFrequency: Double): Double {
        return (maxFrequency - minFrequency) / 12
    }

    private fun getRateList(): List<Int> {
        return listOf(44100, 48000, 22050, 16000, 11025)
    }

    /**
     * Returns the first rate in list order for which AudioRecord.getMinBufferSize is positive;
     * unsupported rates give a negative error code and are skipped.
     */
    private fun getValidSampleRates(): Int {
        for (rate in getRateList()) { // add the rates you wish to check against
            val bufferSize = AudioRecord.getMinBufferSize(
                rate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
            )
            if (bufferSize > 0) {
                return rate
            }
        }
        return DEFAULT_SAMPLE_RATE
    }

    private fun isInFrequencyRange(frequency: Double): Boolean {
        return frequency in 26.0..12544.0
    }

    private fun isNewTargetNoteDetected(frequency: Float): Boolean {
        // True when there is no target or the frequency falls outside the target's range.
        return targetNote?.containsFrequency(frequency) != true
    }

    private fun refreshData(frequency: Float, soundPressureLevel: Int) {
        // Only AUTO retargets from the measured pitch, and only when concertPitch is set, since a
        // Note needs it.
        if (tunerMode == TunerMode.AUTO && isNewTargetNoteDetected(frequency)) {
            concertPitch?.let {
                refreshTargetNote(
                    Note(
                        frequency,
                        it
                    )
                )
            }
        }
        pitchResultsListener?.onFrequencyChanged(frequency)
        pitchResultsListener?.onSoundPressureLevelChanged(soundPressureLevel)
    }

    private fun refreshDataIsNeeded(calculatedFrequency: Float): Boolean {
        // A reading is passed on only if it is in 26..12544 Hz, differs by more than 0.1 Hz from
        // the last one, and at least 40 ms have passed since the last refresh.
        return isInFrequencyRange(calculatedFrequency.toDouble()) &&
                resultsChangedEnoughToNotify(calculatedFrequency) &&
                System.currentTimeMillis() - lastRefreshTime >= REFRESH_DATA_TIME_MS
    }

    private fun refreshTargetNote(note: Note) {
        targetNote = note
        // Temperament and concert pitch are applied before the listener sees the note's
        // frequencies, so the range it reports is already shifted.
        applyTargetNote(note)
        pitchResultsListener?.onTargetNoteChanged(
            note.minFrequencyInNoteRange,
            note.shiftedFrequencyInHz,
            note.maxFrequencyInNoteRange,
            note.getFullNoteName(notation?.soundNames ?: Notation.DEFAULT_SOUND_NAMES),
            note,
            instrument?.notesList?.indexOf(note)
        )
        // In PLAY the microphone is off, so the note's own frequency is shown as if it were
        // measured.
        if (tunerMode == TunerMode.PLAY) {
            pitchResultsListener?.onFrequencyChanged(note.shiftedFrequencyInHz)
        }
        soundsManager.onTargetNoteChanged(note)
    }

    private fun restartAnalyze(newFrequency: Float) {
        pitchResultsListener?.onFrequencyChanged(newFrequency)
    }

    private fun resultsChangedEnoughToNotify(newFrequency: Float): Boolean {
        return abs(newFrequency - lastCalculatedFrequency) > 0.1f
    }

    private fun setTargetNoteToInstrumentNote(index: Int) {
        instrument?.getNote(index)?.let { refreshTargetNote(it) }
    }

    private fun setUpAutoMode() {
        targetNote?.let {
            refreshTargetNote(it)
            // Replays the last reading on the main thread so AUTO can retarget from it without
            // waiting for new audio.
            if (lastCalculatedFrequency > 0) {
                updateHandler.post {
                    refreshData(lastCalculatedFrequency, lastCalculatedSoundPressure)
                }
            }
        }
    }

    private fun setUpManualMode() {
        val list = instrument?.notesList
        if (list != null) {
            // Keeps the current target if it belongs to the instrument, otherwise falls back to
            // the instrument's first note.
            if (targetNote != null && list.contains(targetNote)) {
                refreshTargetNote(targetNote!!)
            } else {
                instrument?.getNote(0)?.let { refreshTargetNote(it) }
            }
        }
        if (lastCalculatedFrequency > 0) {
            pitchResultsListener?.onFrequencyChanged(lastCalculatedFrequency)
        }
        pitchResultsListener?.onSoundPressureLevelChanged(lastCalculatedSoundPressure)
    }

    private fun setUpPlayMode() {
        // PLAY does not listen, so the microphone session is ended and the target frequency is
        // shown instead.
        stopAudioDispatcher()
        targetNote?.let { pitchResultsListener?.onFrequencyChanged(it.shiftedFrequencyInHz) }
    }

    private fun startPitchDetection(handler: PitchDetectionHandler?): AudioDispatcher {
        val sampleRate = getValidSampleRates()
        val dispatcher = AudioDispatcherFactory.fromDefaultMicrophone(
            sampleRate,
            SAMPLES_BUFFER_SIZE,
            BUFFER_OVERLAP
        )
        val pitchProcessor =
            PitchProcessor(sampleRate, SAMPLES_BUFFER_SIZE, YIN_THRESHOLD.toDouble(), handler)
        // The processor is attached before the thread starts, so no buffer reaches the dispatcher
        // without pitch detection.
        dispatcher.addAudioProcessor(pitchProcessor)
        // run the dispatcher (on a new thread).
        Thread(dispatcher, "Audio Dispatcher").start()
        return dispatcher
    }

    private fun stopAudioDispatcher() {
        audioDispatcher?.let {
            audioDispatcher!!.stop()
            audioDispatcher = null
        }
    }

    fun applyTargetNote(note: Note?) {
        if (note == null) {
            return
        }
        // The shift is looked up by the note's full name without a notation argument; a missing
        // temperament or entry leaves a 0 cent shift.
        val temperamentShift = temperament?.shifts?.get(note.getFullNoteName()) ?: 0.0
        note.temperamentShiftInCents = temperamentShift
        concertPitch?.applyConcertPitchOnNote(note)
    }

    fun getFrequencyProgress(frequency: Double): Int {
        val note = targetNote ?: return 0
        val outOfScaleValue = getOutOfScaleValue(
            note.minFrequencyInNoteRange,
            note.maxFrequencyInNoteRange
        )
        // Maps a frequency to hundredths of a hertz above the lower margin, e.g. range 435..447
        // gives a margin of 1, so 440 Hz yields (440 - 434) * 100 = 600; with no target it is 0.
        return ((frequency - (note.minFrequencyInNoteRange - outOfScaleValue)) * 100).roundToInt()
    }

    fun getMaxFrequencyProgress(minFrequency: Double, maxFrequency: Double): Int {
        val outOfScaleValue = getOutOfScaleValue(minFrequency, maxFrequency)
        // Full width of that scale: for 435..447 it is (448 - 434) * 100 = 1400, the value at
        // which the progress reaches the upper margin.
        return ((maxFrequency + outOfScaleValue - (minFrequency - outOfScaleValue)) * 100).roundToInt()
    }

    fun getNoteFromFrequency(frequency: Double): Int? {
        val concert = concertPitch ?: return null
        return instrument?.findNoteIndex(Note(frequency, concert))
    }

    /**
     * Runs on the dispatcher thread; each result goes to the analyzer, but only readings accepted
     * by refreshDataIsNeeded update the stored values and reach the UI.
     */
    override fun handlePitch(result: PitchDetectionResult?, e: AudioEvent?) {
        pitchResultsAnalyzer.addAndAnalyze(result)
        val calculatedFrequency = pitchResultsAnalyzer.calculatedFrequency
        if (refreshDataIsNeeded(calculatedFrequency)) {
            lastRefreshTime = System.currentTimeMillis()
            lastCalculatedFrequency = calculatedFrequency
            // A null result reports a sound pressure level of 0.
            lastCalculatedSoundPressure = result?.soundPressureLevel?.toInt() ?: 0
            updateHandler.post {
                refreshData(
                    lastCalculatedFrequency,
                    lastCalculatedSoundPressure
                )
            }
        }
    }

    fun isWorking(): Boolean {
        return audioDispatcher != null
    }

    fun moveToInstrumentNote(i: Int) {
        instrument?.notesList?.get(i)?.let { refreshTargetNote(it) }
    }

    fun moveToNextMidiNote() {
        targetNote?.let { refreshTargetNote(Note(getNodeMidiIndex(it.midiNoteNumber + 1))) }
    }

    fun moveToNextNote(index: Int) {
        if (tunerMode == TunerMode.PLAY) {
            // PLAY clamps the index to the note list; other modes go through the click path, which
            // ignores invalid indices and also informs the sounds manager.
            moveToInstrumentNote(getNodeIndex(index))
        } else {
            onInstrumentNoteClick(index)
        }
    }

    fun moveToPreviousMidiNote() {
        targetNote?.let { refreshTargetNote(Note(getNodeMidiIndex(it.midiNoteNumber - 1))) }
    }

    override fun onMidiListNoteClick(i: Int) {
        // In AUTO the target follows the detected pitch, so picking a MIDI note is ignored.
        if (tunerMode == TunerMode.AUTO) {
            return
        }

        refreshTargetNote(Note(i))
        soundsManager.onMidiListNoteClick(i)
    }

    fun onPause() {
        soundsManager.onPause()
    }

    fun onResume() {
        soundsManager.onResume()
    }

    fun onStop() {
        stopAudioDispatcher()
    }

    fun setupStartState() {
        // Does nothing once a target exists, so it is safe to call on every start.
        if (targetNote == null) {
            setTargetNoteToInstrumentNote(0)
            targetNote?.let { pitchResultsListener?.onFrequencyChanged(it.shiftedFrequencyInHz) }
        }
    }

    fun shouldStartRecording(): Boolean {
        return tunerMode != TunerMode.OFF
    }

    fun startAnalyze() {
        if (audioDispatcher == null) {
            // The analyzer is reset first so readings from an earlier session do not affect the
            // new one.
            try {
                pitchResultsAnalyzer.reset()
                audioDispatcher = startPitchDetection(this)
            } catch (e: Exception) {
                // Any exception or error while opening the microphone is rethrown as
                // IllegalStateException with the same message.
                throw IllegalStateException("Initialization error AudioRecord from Microphone")
            } catch (e: Error) {
                throw IllegalStateException("Initialization error AudioRecord from Microphone")
            }
        }
    }

    fun startRecord(activity: Activity) {
        val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.mode = AudioManager.MODE_NORMAL
    }

    fun stopAnalyze() {
        stopAudioDispatcher()
        // Setting the mode also notifies the sounds manager through the setter.
        tunerMode = TunerMode.OFF
    }

    companion object {
        /**
         * The overlap (8192) and buffer size (12288) are in samples and passed to the dispatcher;
         * YIN_THRESHOLD goes to the pitch processor.
         */
        const val BUFFER_OVERLAP = 1024 * 8
        const val DEFAULT_FREQUENCY = 0.0f
        const val DEFAULT_SAMPLE_RATE = 44100
        const val DEFAULT_SOUND_PRESSURE = 0
        const val REFRESH_DATA_TIME_MS = 40
        const val SAMPLES_BUFFER_SIZE = 1024 * 12
        const val YIN_THRESHOLD = 0.2f
    }

    enum class TunerMode { AUTO, MANUAL, PLAY, OFF }

}
