/*
 * Wires the settings screen once its view exists. It gathers six string-sound views and five
 * transposition button and description pairs. It attaches click or press-and-hold handlers for
 * instrument, temperament, concert pitch, cents, transposition and notation. It passes observer
 * objects, tied to the view lifecycle owner, to the view model's instrument, temperament, tuning,
 * concert pitch, cents and notation fields. Each listener and observer receives this fragment, and
 * the repeating handlers call changeConcertPitch or changeCents with fixed steps. stringViews and
 * transpositionViewsList stay null until onViewCreated runs.
 */
package pl.weldevo.toolstuner.ui.fragments.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import m.i.e;

import lib.shared.tools.ui.fragments.settings.BaseSettingsFragment;
import lib.shared.tools.ui.fragments.settings.CentsObserver;
import lib.shared.tools.ui.fragments.settings.ConcertPitchDownClickListener;
import lib.shared.tools.ui.fragments.settings.ConcertPitchFastDownClickListener;
import lib.shared.tools.ui.fragments.settings.ConcertPitchFastUpClickListener;
import lib.shared.tools.ui.fragments.settings.ConcertPitchObserver;
import lib.shared.tools.ui.fragments.settings.ConcertPitchUpClickListener;
import lib.shared.tools.ui.fragments.settings.InstrumentButtonClickListener;
import lib.shared.tools.ui.fragments.settings.InstrumentObserver;
import lib.shared.tools.ui.fragments.settings.NotationButtonClickListener;
import lib.shared.tools.ui.fragments.settings.NotationObserver;
import lib.shared.tools.ui.fragments.settings.SettingsViewModel;
import lib.shared.tools.ui.fragments.settings.TemperamentObserver;
import lib.shared.tools.ui.fragments.settings.TemperedButtonClickListener;
import lib.shared.tools.ui.fragments.settings.TranspositionClickListener;
import lib.shared.tools.ui.fragments.settings.TranspositionDescClickListener;
import lib.shared.tools.ui.fragments.settings.TuningObserver;
import lib.shared.tools.utils.views.RepeatingClickHelper;

import pl.weldevo.toolstuner.R;
import pl.weldevo.toolstuner.repository.model.transposition.Transposition;
import pl.weldevo.toolstuner.tuner.TunerManager;

public final class SettingsFragment extends BaseSettingsFragment {

	public final Class<SettingsViewModel> viewModelJavaClass = SettingsViewModel.class;
	public final int layoutId = R.layout.fragment_settings;

	// The view model is created on first access through the fragment's view model factory
	public final Lazy fragmentViewModel = j.c.b.b.a.g0(
			() -> new ViewModelProvider(this, getViewModelFactory()).get(SettingsViewModel.class));

	public TunerManager tunerManager;

	/**
	 * Holds the stringSound1 to stringSound6 views, in the order they are written in the array
	 * below.
	 */
	public List<? extends TextView> stringViews;
	/**
	 * Maps each transposition to a pair of its button (first) and its description view (second).
	 */
	public Map<Transposition, ? extends Pair<? extends TextView, ? extends TextView>> transpositionViewsList;

	@Override
	public Class<SettingsViewModel> getViewModelJavaClass() {
		return viewModelJavaClass;
	}

	@Override
	public int getLayout() {
		return layoutId;
	}

	@Override
	public void _$_clearFindViewByIdCache() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The base class runs first, so its setup is in place before the lookups and wiring below.
		super.onViewCreated(view, savedInstanceState);

		// If an id is absent from the layout, its slot holds null instead of failing here.
		stringViews = e.o(new TextView[] {
				getView().findViewById(R.id.stringSound1),
				getView().findViewById(R.id.stringSound2),
				getView().findViewById(R.id.stringSound3),
				getView().findViewById(R.id.stringSound4),
				getView().findViewById(R.id.stringSound5),
				getView().findViewById(R.id.stringSound6)
		});

		// Each transposition maps to its button and its description view, in button order
		Pair[] transpositions = new Pair[] {
				new Pair<>(Transposition.WHOLE_TONE_DOWN,
						new Pair<>(getView().findViewById(R.id.downWholeTone),
								getView().findViewById(R.id.downWholeToneDesc))),
				new Pair<>(Transposition.HALF_TONE_DOWN,
						new Pair<>(getView().findViewById(R.id.downHalfTone),
								getView().findViewById(R.id.downHalfToneDesc))),
				new Pair<>(Transposition.DEFAULT,
						new Pair<>(getView().findViewById(R.id.resetTransposition),
								getView().findViewById(R.id.resetTranspositionDesc))),
				new Pair<>(Transposition.HALF_TONE_UP,
						new Pair<>(getView().findViewById(R.id.upHalfTone),
								getView().findViewById(R.id.upHalfToneDesc))),
				new Pair<>(Transposition.WHOLE_TONE_UP,
						new Pair<>(getView().findViewById(R.id.upWholeTone),
								getView().findViewById(R.id.upWholeToneDesc)))
		};
		// A LinkedHashMap keeps insertion order, so the loop near the end visits transpositions
		// from whole tone down through default to whole tone up.
		Map viewsByTransposition = new LinkedHashMap<>(j.c.b.b.a.j0(5));
		for (Pair pair : transpositions) {
			// A duplicate key would overwrite an earlier entry. The five enum constants are
			// distinct, so the map ends with five entries.
			viewsByTransposition.put(pair.getFirst(), pair.getSecond());
		}
		transpositionViewsList = viewsByTransposition;

		// Instrument and temperament each get a button listener plus an observer on the matching
		// view-model field. Tuning gets only an observer.
		getView().findViewById(R.id.instrumentButton).setOnClickListener(
				new InstrumentButtonClickListener(this));
		getFragmentViewModel().instrument.e(getViewLifecycleOwner(),
				new InstrumentObserver(this));
		getView().findViewById(R.id.temperedButton).setOnClickListener(
				new TemperedButtonClickListener(this));
		getFragmentViewModel().temperament.e(getViewLifecycleOwner(),
				new TemperamentObserver(this));
		getFragmentViewModel().tuning.e(getViewLifecycleOwner(),
				new TuningObserver(this));

		// Each call's returned view is searched for the next description view, so the calls form a
		// fixed chain. The steps are fast up 1.0, up 0.1, down 0.1 and fast down 1.0, matching the
		// deltas used by the repeating handlers below.
		View rootView = j.a.b.a.a.v(1.0,
				(TextView) getView().findViewById(R.id.concertPitchFastUpDesc), this);
		rootView = j.a.b.a.a.v(0.1,
				(TextView) rootView.findViewById(R.id.concertPitchUpDesc), this);
		rootView = j.a.b.a.a.v(0.1,
				(TextView) rootView.findViewById(R.id.concertPitchDownDesc), this);
		rootView = j.a.b.a.a.v(1.0,
				(TextView) rootView.findViewById(R.id.concertPitchFastDownDesc), this);
		// Each of the four concert pitch buttons gets a single-click listener carrying this
		// fragment. Press-and-hold behaviour is attached separately below.
		rootView.findViewById(R.id.concertPitchFastUp).setOnClickListener(
				new ConcertPitchFastUpClickListener(this));
		getView().findViewById(R.id.concertPitchUp).setOnClickListener(
				new ConcertPitchUpClickListener(this));
		getView().findViewById(R.id.concertPitchDown).setOnClickListener(
				new ConcertPitchDownClickListener(this));
		getView().findViewById(R.id.concertPitchFastDown).setOnClickListener(
				new ConcertPitchFastDownClickListener(this));

		// Press-and-hold for fast up receives the long arguments 1000, 125 and 125. Each firing
		// calls changeConcertPitch(1.0). The lambda returns Unit.INSTANCE because the callback is
		// a Kotlin function returning Unit.
		RepeatingClickHelper.setRepeatingClickListener(getView().findViewById(R.id.concertPitchFastUp),
				1000L,
				125L,
				125L,
				() -> {
					getFragmentViewModel().changeConcertPitch(1.0);
					return Unit.INSTANCE;
				});

		RepeatingClickHelper.setRepeatingClickListener(getView().findViewById(R.id.concertPitchUp),
				1000L,
				125L,
				125L,
				() -> {
					getFragmentViewModel().changeConcertPitch(0.1);
					return Unit.INSTANCE;
				});

		// Down deltas mirror the up ones: -0.1 here and -1.0 for fast down.
		RepeatingClickHelper.setRepeatingClickListener(getView().findViewById(R.id.concertPitchDown),
				1000L,
				125L,
				125L,
				() -> {
					getFragmentViewModel().changeConcertPitch(-0.1);
					return Unit.INSTANCE;
				});

		RepeatingClickHelper.setRepeatingClickListener(getView().findViewById(R.id.concertPitchFastDown),
				1000L,
				125L,
				125L,
				() -> {
					getFragmentViewModel().changeConcertPitch(-1.0);
					return Unit.INSTANCE;
				});

		// The concert pitch observer is attached only after all of its controls are wired.
		getFragmentViewModel().concertPitch.e(getViewLifecycleOwner(),
				new ConcertPitchObserver(this));
		// Cents repeats the chained pattern with steps 10.0, 1.0, 1.0 and 10.0.
		rootView = j.a.b.a.a.v(10.0,
				(TextView) getView().findViewById(R.id.centsFastUpDesc), this);
		rootView = j.a.b.a.a.v(1.0,
				(TextView) rootView.findViewById(R.id.centsUpDesc), this);
		rootView = j.a.b.a.a.v(1.0,
				(TextView) rootView.findViewById(R.id.centsDownDesc), this);
		rootView = j.a.b.a.a.v(10.0,
				(TextView) rootView.findViewById(R.id.centsFastDownDesc), this);

		// Unlike concert pitch, the cents buttons get no separate single-click listeners, only
		// these repeating handlers with deltas of 10, 1, -1 and -10.
		RepeatingClickHelper.setRepeatingClickListener(rootView.findViewById(R.id.centsFastUp),
				1000L,
				125L,
				125L,
				() -> {
					getFragmentViewModel().changeCents(10.0);
					return Unit.INSTANCE;
				});

		RepeatingClickHelper.setRepeatingClickListener(getView().findViewById(R.id.centsUp),
				1000L,
				125L,
				125L,
				() -> {
					getFragmentViewModel().changeCents(1.0);
					return Unit.INSTANCE;
				});

		RepeatingClickHelper.setRepeatingClickListener(getView().findViewById(R.id.centsDown),
				1000L,
				125L,
				125L,
				() -> {
					getFragmentViewModel().changeCents(-1.0);
					return Unit.INSTANCE;
				});

		RepeatingClickHelper.setRepeatingClickListener(getView().findViewById(R.id.centsFastDown),
				1000L,
				125L,
				125L,
				() -> {
					getFragmentViewModel().changeCents(-10.0);
					return Unit.INSTANCE;
				});

		getFragmentViewModel().cents.e(getViewLifecycleOwner(),
				new CentsObserver(this));
		// Iteration follows insertion order, so the five buttons are labelled and wired from whole
		// tone down to whole tone up.
		for (Map.Entry<Transposition, ? extends Pair<? extends TextView, ? extends TextView>> transposition :
				transpositionViewsList.entrySet()) {
			Pair<? extends TextView, ? extends TextView> transpositionViews = transposition.getValue();
			Transposition transpositionValue = transposition.getKey();

			// The button label is getValue() rendered through String.valueOf, so it follows the
			// enum's value.
			transpositionViews.getFirst().setText(String.valueOf(transpositionValue.getValue()));
			transpositionViews.getFirst().setOnClickListener(
					new TranspositionClickListener(this, transpositionValue));
			// The description view gets its own listener type, which also carries the
			// transposition.
			transpositionViews.getSecond().setOnClickListener(
					new TranspositionDescClickListener(this, transpositionValue));
		}

		// Notation is wired last: a button listener plus an observer on the view model's notation
		// field.
		getView().findViewById(R.id.notationButton).setOnClickListener(
				new NotationButtonClickListener(this));
		getFragmentViewModel().notation.e(getViewLifecycleOwner(),
				new NotationObserver(this));
	}

	@Override
	public SettingsViewModel getFragmentViewModel() {
		// The first call runs the lambda on fragmentViewModel, and later calls return the same
		// instance, per the Lazy contract. The Lazy is raw, so this cast supplies the type.
		return (SettingsViewModel) fragmentViewModel.getValue();
	}
}
