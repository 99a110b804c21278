/*
 * Drives a guitar-tuner screen by turning pitch results into view updates. The results come from
 * TunerManager through PitchResultsListener and from TunerViewModel live data, and they drive a
 * row of six note views, a five-dot microphone level scale, a Hz readout and a SeekBar indicator.
 * onCreate registers the RECORD_AUDIO permission launcher, onViewCreated binds the listener, the
 * observers and the view lists, and onStart asks for the permission and starts analysis.
 * currentNoteIndex and selectedNoteIndex both index into noteViews: the first marks the current
 * target note, the second a note matched as wrong in manual mode. Pause, stop and resume are
 * forwarded to the manager.
 */
package pl.weldevo.toolstuner.ui.fragments.tuner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.util.Iterator;
import java.util.List;

import m.i.e;

import pl.weldevo.toolstuner.R;
import pl.weldevo.toolstuner.repository.model.note.Note;
import pl.weldevo.toolstuner.tuner.PitchResultsListener;
import pl.weldevo.toolstuner.tuner.TunerManager;

import app.tuner.common.util.format.FrequencyFormatter;
import app.tuner.common.ui.screen.tuner.NoteObserver;
import app.tuner.common.ui.screen.tuner.FrequencyObserver;
import app.tuner.common.ui.screen.tuner.SoundLevelObserver;
import app.tuner.common.ui.screen.tuner.TargetNoteObserver;
import app.tuner.common.ui.screen.tuner.ModeObserver;
import app.tuner.common.ui.screen.tuner.PermissionResultCallback;
import app.tuner.common.ui.screen.tuner.TouchListeners;
import app.tuner.common.ui.screen.tuner.BaseTunerFragment;
import app.tuner.common.ui.screen.tuner.FrequencySeekListener;
import app.tuner.common.ui.screen.tuner.TunerViewModel;

public final class TunerFragment extends BaseTunerFragment implements PitchResultsListener {
    /**
     * Six note TextViews, bound in onViewCreated only when managerStringSoundLayout exists; every
     * method that indexes or sizes it needs it bound first.
     */
    public List<? extends TextView> noteViews;
    /**
     * Five dot ImageViews, bound in onViewCreated, that onSoundPressureLevelChanged lights from
     * left to right.
     */
    public List<? extends ImageView> micScaleViews;
    /**
     * Starts at the first note and is moved only by onTargetNoteChanged, and then only to an index
     * inside noteViews.
     */
    public int currentNoteIndex = DEFAULT_INDEX;
    /**
     * Null means no note is marked as a wrong match.
     */
    public Integer selectedNoteIndex = null;

    /**
     * When true, onTargetNoteChanged refreshes the previous/next arrows after the current note
     * moves.
     */
    public boolean autoNavigate = false;
    /**
     * Read back by setPlaying to choose the stop or play label and icon.
     */
    public boolean playing = false;
    /**
     * Set before the first permission prompt, so requestMicAndStart launches the system dialog at
     * most once per fragment instance.
     */
    public boolean permissionRequested = false;

    public ActivityResultLauncher<String> permissionLauncher;

    /**
     * Dereferenced by every listener callback and lifecycle hook, so it has to be set before the
     * view is created.
     */
    public TunerManager manager;

    /* ================================ CONSTANTS ================================ */

    public static final int DEFAULT_INDEX = 0;

    /* =============================== BASE METHODS ============================== */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerForActivityResult must be called before the fragment reaches STARTED, which is
        // why the launcher is created here rather than when the permission is first needed.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new PermissionResultCallback(this)
        );

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_tuner;
    }

    @Override
    public Class<TunerViewModel> getViewModelJavaClass() {
        return TunerViewModel.class;
    }

    public final TunerManager getManager() {
        return manager;
    }

    @Override
    public void onFrequencyChanged(double frequency) {
        // getView() is null before the view exists or after it is destroyed, so a reading that
        // arrives then simply updates nothing.
        View micLayout = getView() == null ? null : getView().findViewById(R.id.micLayout);
        TextView micFrequency = micLayout == null ? null : micLayout.findViewById(R.id.micFrequency);

        if (micFrequency != null)
            micFrequency.setText(getString(R.string.value_hz, frequency));

        View graphLayout = getView() == null ? null : getView().findViewById(R.id.graphLayout);
        SeekBar indicator = graphLayout == null ? null : graphLayout.findViewById(R.id.indicator);
        if (indicator != null) {
            // SeekBar only reports a change when the value differs, so dropping to 0 first makes
            // the next call a real change unless the new progress is itself 0.
            indicator.setProgress(0);
            indicator.setProgress(getManager().getFrequencyProgress(frequency));
        }

        // In manual mode any old wrong-note mark is cleared first, then the note matching the
        // frequency is marked wrong if it is not the current one. For example, with current note 0
        // and a frequency mapping to 3, note 3 gets the wrong background and colour; a mapping to
        // 0 leaves nothing marked.
        if (getManager().getTunerMode() == TunerManager.TunerMode.MANUAL) {
            resetSelectedNote$default(this, null, 1);
            Integer noteIndex = getManager().getNoteFromFrequency(frequency);
            if (noteIndex != null) {
                // noteIndex is an Integer and currentNoteIndex an int, so this unboxes and
                // compares values, not references.
                if (noteIndex != currentNoteIndex) {
                    // getNoteFromFrequency has to return an index inside noteViews, because
                    // highlightNote below indexes the list whether or not setSelectedIndex
                    // accepted the value.
                    setSelectedIndex(noteIndex);
                    highlightNote(noteIndex, null, R.drawable.background_string_sound_selected_wrong, R.color.frequencyWrong);
                }
            }
        }
    }

    /**
     * Bit 1 of defaultsMask replaces textView with null. The selection is cleared only when it
     * differs from currentNoteIndex, so a selection that matches the current note keeps its
     * highlight.
     */
    public static void resetSelectedNote$default(TunerFragment tunerFragment, TextView textView, int defaultsMask) {
        if ((defaultsMask & 1) != 0) {
            textView = null;
        }
        // Comparing the Integer with the int unboxes it, so equal values count as a match.
        if (tunerFragment.selectedNoteIndex == null || tunerFragment.selectedNoteIndex != tunerFragment.currentNoteIndex) {
            Integer selectedIndex = tunerFragment.selectedNoteIndex;
            if (selectedIndex != null) {
                tunerFragment.highlightNote(selectedIndex.intValue(), null, R.drawable.background_string_sound, R.color.textTint);
                tunerFragment.setSelectedIndex(null);
            }
        }
    }

    /**
     * A null index clears the selection. One outside noteViews is ignored and the previous
     * selection stays.
     */
    public final void setSelectedIndex(Integer index) {
        // With six note views only 0 to 5 are stored, so 6 or -1 leave selectedNoteIndex as it
        // was.
        if (index == null || index >= 0 && index <= noteViews.size() - 1) {
            selectedNoteIndex = index;
        }
    }

    /**
     * Uses noteView when it is given, otherwise the list entry, so noteIndex must then lie in
     * 0..size-1. requireContext throws if the fragment is detached.
     */
    public final void highlightNote(int noteIndex, TextView noteView, int backgroundRes, int frequencyRes) {
        TextView selectedNote = noteView;
        if (selectedNote == null) {
            selectedNote = noteViews.get(noteIndex);
        }
        selectedNote.setBackground(ContextCompat.getDrawable(requireContext(), backgroundRes));
        selectedNote.setTextColor(ContextCompat.getColor(requireContext(), frequencyRes));
    }

    public final void setPlaying(TunerManager.TunerMode mode, boolean playing) {
        this.playing = playing;
        TunerManager manager = getManager();
        // Playing always switches the manager to PLAY whatever mode was passed. Stopping restores
        // the given mode after asking again for the microphone. For example, setPlaying(AUTO,
        // true) gives PLAY with the stop label, and setPlaying(AUTO, false) gives AUTO with the
        // play label.
        if (playing) {
            mode = TunerManager.TunerMode.PLAY;
        } else {
            requestMicAndStart();
        }
        manager.setTunerMode(mode);
        View managerStringSoundLayout = getView() == null ? null : getView().findViewById(R.id.managerStringSoundLayout);
        if (managerStringSoundLayout != null) {
            TextView playStopText = managerStringSoundLayout.findViewById(R.id.playStopText);
            if (playStopText != null) {
                // The label and icon follow this.playing, which is the flag just stored, not the
                // manager's mode.
                playStopText.setText(getString(this.playing ? R.string.stop : R.string.play));
            }
            ImageView playStopIcon = managerStringSoundLayout.findViewById(R.id.playStopIcon);
            if (playStopIcon != null) {
                Context context = requireContext();
                int iconRes = this.playing ? R.drawable.ic_stop : R.drawable.ic_play;
                playStopIcon.setImageDrawable(ContextCompat.getDrawable(context, iconRes));
            }
        }
    }

    public final void applyColors(int backgroundRes, int colorRes) {
        // The lookup is cast to ConstraintLayout, so a fragmentView of any other type would throw
        // ClassCastException here.
        ViewGroup fragmentView = (ConstraintLayout) (getView() == null ? null : getView().findViewById(R.id.fragmentView));
        if (fragmentView != null) {
            fragmentView.setBackground(ContextCompat.getDrawable(requireContext(), backgroundRes));
        }
        // One ColorStateList tints the target frequency text, the indicator thumb and the note
        // name, so all three always share a colour.
        ColorStateList colors = ContextCompat.getColorStateList(requireContext(), colorRes);
        View graphLayout = getView() == null ? null : getView().findViewById(R.id.graphLayout);
        if (graphLayout != null) {
            TextView frequencyValue = graphLayout.findViewById(R.id.frequencyValue);
            if (frequencyValue != null) {
                frequencyValue.setTextColor(colors);
            }
            SeekBar indicator = graphLayout.findViewById(R.id.indicator);
            if (indicator != null) {
                indicator.setThumbTintList(colors);
            }
        }
        View managerStringSoundLayout = getView() == null ? null : getView().findViewById(R.id.managerStringSoundLayout);
        if (managerStringSoundLayout != null) {
            TextView soundValue = managerStringSoundLayout.findViewById(R.id.soundValue);
            if (soundValue != null) {
                soundValue.setTextColor(colors);
            }
        }
    }

    public final void resetColors() {
        // Restores the default background and white text. micFrequency, which applyColors does not
        // touch, is also set back to white.
        applyColors(R.drawable.bg_default, R.color.white);
        View micLayout = getView() == null ? null : getView().findViewById(R.id.micLayout);
        if (micLayout != null) {
            TextView micFrequency = micLayout.findViewById(R.id.micFrequency);
            if (micFrequency != null) {
                micFrequency.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onSoundPressureLevelChanged(int soundLevel) {
        Iterator iterator = micScaleViews.iterator();
        int position = 0;
        // Index of the last lit dot on the mic scale; a negative value lights none
        int dotsNumber = ((30 <= soundLevel ? soundLevel <= 40 : false) ? 1 : (41 <= soundLevel ? soundLevel <= 51 : false) ? 2 : (52 <= soundLevel ? soundLevel <= 62 : false) ? 3 : (63 <= soundLevel ? soundLevel <= 74 : false) ? 4 : soundLevel < 75 ? -1 : 5) - 1;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            int index = position + 1;
            if (position < 0) {
                e.s();
            }
            ImageView dotView = (ImageView) item;
            // getContext() is null once the fragment is detached, and each dot's background is
            // then cleared to null instead.
            Context context = getContext();
            // Each dot at or before dotsNumber is drawn selected, so a negative value leaves every
            // dot plain and 4 lights all five.
            dotView.setBackground(context == null ? null : ContextCompat.getDrawable(context, position <= dotsNumber ? R.drawable.dot_selected : R.drawable.dot));
            position = index;
        }
    }

    @Override
    public void onTargetNoteChanged(double targetNoteFrequency, double targetFrequencyRange, double frequencyOffset, String targetSoundName, Note targetNoteParameters, Integer index) {
        // Shows the target note name, its shifted frequency and range bounds. It sizes the
        // indicator to that range and moves the current-note highlight.
        View managerStringSoundLayout = getView() == null ? null : getView().findViewById(R.id.managerStringSoundLayout);
        TextView soundValue = managerStringSoundLayout == null ? null : managerStringSoundLayout.findViewById(R.id.soundValue);
        if (soundValue != null) {
            soundValue.setText(targetSoundName);
        }
        // targetNoteParameters is read without a null check, so callers must always pass a Note.
        double shiftedFrequency = targetNoteParameters.getShiftedFrequencyInHz();
        double targetNoteFrequencyMin = targetNoteParameters.getMinFrequencyInNoteRange();
        double targetNoteFrequencyMax = targetNoteParameters.getMaxFrequencyInNoteRange();
        View graphLayout = getView() == null ? null : getView().findViewById(R.id.graphLayout);

        if (graphLayout != null) {
            TextView frequencyValue = graphLayout.findViewById(R.id.frequencyValue);
            if (frequencyValue != null) {
                frequencyValue.setText(getString(R.string.value_hz, shiftedFrequency));
            }
            TextView minFrequency = graphLayout.findViewById(R.id.minFrequency);
            if (minFrequency != null) {
                minFrequency.setText(FrequencyFormatter.format(targetNoteFrequencyMin));
            }
            TextView maxFrequency = graphLayout.findViewById(R.id.maxFrequency);
            if (maxFrequency != null) {
                maxFrequency.setText(FrequencyFormatter.format(targetNoteFrequencyMax));
            }
            SeekBar seekBar = graphLayout.findViewById(R.id.indicator);
            if (seekBar != null) {
                // The indicator's maximum is derived from the range bounds, while
                // onFrequencyChanged sets its progress, so both depend on the same target note.
                seekBar.setMax(getManager().getMaxFrequencyProgress(targetNoteFrequencyMin, targetNoteFrequencyMax));
            }

            // Only manual mode lets a drag on the indicator report through FrequencySeekListener;
            // any other mode removes the listener, so dragging changes nothing.
            if (getManager().getTunerMode() == TunerManager.TunerMode.MANUAL) {
                SeekBar seekBar2 = graphLayout.findViewById(R.id.indicator);
                if (seekBar2 != null) {
                    seekBar2.setOnSeekBarChangeListener(new FrequencySeekListener(this, targetNoteFrequencyMax, graphLayout, targetNoteFrequencyMin, shiftedFrequency));
                }
            } else {
                clearSeekBarListener();
            }
        }

        // A null index leaves both the highlight and currentNoteIndex as they are.
        if (index != null) {
            try {
                int newNoteIndex = index;
                // The old current note goes back to the plain style before the new one is styled,
                // so at most one note looks current.
                highlightNote(currentNoteIndex, null, R.drawable.background_string_sound, R.color.textTint);
                // Only an index inside noteViews moves currentNoteIndex and, when autoNavigate is
                // on, refreshes the arrows.
                if (newNoteIndex >= 0 &&
                        newNoteIndex <= noteViews.size() - 1) {
                    currentNoteIndex = newNoteIndex;
                    if (autoNavigate) {
                        updateNavButtons();
                    }
                }

                // AUTO mode marks the note with the good colour and background; MANUAL and PLAY
                // use white text on the plain selected background.
                int frequencyColorRes = getManager().getTunerMode() == TunerManager.TunerMode.AUTO ? R.color.frequencyGood : R.color.white;
                int backgroundRes = getManager().getTunerMode() == TunerManager.TunerMode.AUTO ? R.drawable.background_string_sound_selected_good : R.drawable.background_string_sound_selected;
                highlightNote(newNoteIndex, null, backgroundRes, frequencyColorRes);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        r.a.a.a("view = [" + view + "], savedInstanceState = [" + savedInstanceState + ']');

        // Registers this fragment for the manager's frequency, sound-level and target-note
        // callbacks.
        getManager().setPitchResultsListener(this);
        ((TunerViewModel) getFragmentViewModel()).noteLiveData.observe(getViewLifecycleOwner(), new NoteObserver(this));
        ((TunerViewModel) getFragmentViewModel()).frequencyLiveData.observe(getViewLifecycleOwner(), new FrequencyObserver(this));
        ((TunerViewModel) getFragmentViewModel()).soundLevelLiveData.observe(getViewLifecycleOwner(), new SoundLevelObserver(this));

        View micLayout = getView() == null ? null : getView().findViewById(R.id.micLayout);
        if (micLayout != null) {
            // micScale1 to micScale5 become positions 0 to 4, the same positions that
            // onSoundPressureLevelChanged compares with dotsNumber.
            micScaleViews = e.o(new ImageView[]
                    {
                            micLayout.findViewById(R.id.micScale1),
                            micLayout.findViewById(R.id.micScale2),
                            micLayout.findViewById(R.id.micScale3),
                            micLayout.findViewById(R.id.micScale4),
                            micLayout.findViewById(R.id.micScale5)
                    });
        }


        View managerStringSoundLayout = getView() == null ? null : getView().findViewById(R.id.managerStringSoundLayout);
        if (managerStringSoundLayout != null) {
            // stringSound1 to stringSound6 become indices 0 to 5, the indices used by
            // currentNoteIndex, selectedNoteIndex and the nav arrows.
            noteViews = e.o(new TextView[]
                    {
                            managerStringSoundLayout.findViewById(R.id.stringSound1),
                            managerStringSoundLayout.findViewById(R.id.stringSound2),
                            managerStringSoundLayout.findViewById(R.id.stringSound3),
                            managerStringSoundLayout.findViewById(R.id.stringSound4),
                            managerStringSoundLayout.findViewById(R.id.stringSound5),
                            managerStringSoundLayout.findViewById(R.id.stringSound6)
                    });
        }
        View graphLayout = getView() == null ? null : getView().findViewById(R.id.graphLayout);
        if (graphLayout != null) {
            SeekBar indicator = graphLayout.findViewById(R.id.indicator);
            if (indicator != null) {
                indicator.setOnTouchListener(TouchListeners.INSTANCE);
            }
        }

        ((TunerViewModel) getFragmentViewModel()).targetNoteLiveData.observe(getViewLifecycleOwner(), new TargetNoteObserver(this));
        // LiveData observers only receive values once the view lifecycle is started, so these
        // lists are bound before any observer here runs.
        View micLayout2 = getView() == null ? null : getView().findViewById(R.id.micLayout);
        TextView micFrequency = micLayout2 == null ? null : micLayout2.findViewById(R.id.micFrequency);
        if (micFrequency != null) {
            // The readout starts at 0 Hz until the first frequency arrives.
            micFrequency.setText(getString(R.string.value_hz, 0.0d));
        }
        ((TunerViewModel) getFragmentViewModel()).modeLiveData.observe(getViewLifecycleOwner(), new ModeObserver(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen restarts analysis when the permission is
        // granted, without prompting again.
        requestMicAndStart();
    }


    /**
     * Returns whether RECORD_AUDIO was granted when checked, not whether analysis started. Without
     * the permission and with no earlier prompt, it launches the request and returns false. If
     * startAnalyze or the launch throws IllegalStateException, it logs the error, shows a long
     * toast and returns false.
     */
    public final boolean requestMicAndStart() {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        boolean isGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        try {
            if (isGranted) {
                getManager().startAnalyze();
            } else if (!permissionRequested) {
                permissionRequested = true;
                permissionLauncher.launch(Manifest.permission.RECORD_AUDIO, null);
            }
            return isGranted;
        } catch (IllegalStateException e) {
            r.a.a.c(e);
            Toast.makeText(activity, R.string.initialize_microphone_error, Toast.LENGTH_LONG).show();
            return false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Each lifecycle step is forwarded after super, so the manager follows the fragment's
        // pause, stop and resume.
        getManager().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        getManager().onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        getManager().onResume();
    }

////     NAVIGATION


    public final void setNavVisible(ImageView view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each arrow is found through its own fresh lookup, and a missing layout leaves both arrows
     * alone.
     */
    public final void hideNavButtons() {
        View managerStringSoundLayout = getView() == null ? null : getView().findViewById(R.id.managerStringSoundLayout);
        ImageView previous = managerStringSoundLayout == null ? null : managerStringSoundLayout.findViewById(R.id.previous);
        setNavVisible(previous, false);
        View managerStringSoundLayout2 = getView() == null ? null : getView().findViewById(R.id.managerStringSoundLayout);
        ImageView next = managerStringSoundLayout2 == null ? null : managerStringSoundLayout2.findViewById(R.id.next);
        setNavVisible(next, false);
    }

    public final void showNavButtons() {
        View managerStringSoundLayout = getView() == null ? null : getView().findViewById(R.id.managerStringSoundLayout);
        ImageView previous = managerStringSoundLayout == null ? null : managerStringSoundLayout.findViewById(R.id.previous);
        setNavVisible(previous, true);
        View managerStringSoundLayout2 = getView() == null ? null : getView().findViewById(R.id.managerStringSoundLayout);
        ImageView next = managerStringSoundLayout2 == null ? null : managerStringSoundLayout2.findViewById(R.id.next);
        setNavVisible(next, true);
    }

    /**
     * Detaches FrequencySeekListener so drags on the indicator no longer report outside manual
     * mode.
     */
    public final void clearSeekBarListener() {
        View graphLayout = getView() == null ? null : getView().findViewById(R.id.graphLayout);
        SeekBar indicator = graphLayout == null ? null : graphLayout.findViewById(R.id.indicator);
        if (indicator != null) {
            indicator.setOnSeekBarChangeListener(null);
        }
    }

    /**
     * Both arrows are shown first, then at most one is hidden: previous when the index is 0, next
     * in the other matched case. For example, index 0 hides only previous. Unlike the other
     * lookups, managerStringSoundLayout is used here without a null check, so it must exist when
     * this runs.
     */
    public final void updateNavButtons() {
        showNavButtons();
        int i = currentNoteIndex;
        if (i == 0) {
            View managerStringSoundLayout = getView() == null ? null : getView().findViewById(R.id.managerStringSoundLayout);
            ImageView previous = managerStringSoundLayout.findViewById(R.id.previous);
            setNavVisible(previous, false);
        } else if (i == e.j(noteViews)) {
            View managerStringSoundLayout2 = getView() == null ? null : getView().findViewById(R.id.managerStringSoundLayout);
            ImageView next = managerStringSoundLayout2.findViewById(R.id.next);
            setNavVisible(next, false);
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
    }
}
