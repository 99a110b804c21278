/*
 * Binds the instrument picker screen to its view-model class and to an adapter of Instrument
 * items. Both are exposed to the base fragment through the two overrides.
 */
package pl.weldevo.toolstuner.ui.fragments.picker.instrument;

import lib.shared.tools.ui.fragments.picker.common.PickerAdapter;
import lib.shared.tools.ui.fragments.picker.instrument.BaseInstrumentPickerFragment;
import lib.shared.tools.ui.fragments.picker.instrument.InstrumentPickerViewModel;
import lib.shared.tools.ui.fragments.picker.instrument.adapter.InstrumentPickerAdapter;

import pl.weldevo.toolstuner.repository.model.instrument.Instrument;

public final class InstrumentPickerFragment extends BaseInstrumentPickerFragment {

	private final Class<InstrumentPickerViewModel> viewModelJavaClass = InstrumentPickerViewModel.class;
	/**
	 * Built once per fragment instance, so getAdapter returns the same adapter on every call. The
	 * adapter receives this fragment and a new Differ.
	 */
	private final PickerAdapter<Instrument, InstrumentPickerAdapter.ViewHolder> adapter = new InstrumentPickerAdapter(this,
			new PickerAdapter.Differ<>());

	@Override
	public void _$_clearFindViewByIdCache() {
	}

	@Override
	public Class<InstrumentPickerViewModel> getViewModelJavaClass() {
		return viewModelJavaClass;
	}

	@Override
	public PickerAdapter<Instrument, InstrumentPickerAdapter.ViewHolder> getAdapter() {
		return adapter;
	}
}
