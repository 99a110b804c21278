/*
 * Connects the temperament picker to its view-model class and to a generic SimplePickerAdapter
 * holding Temperament items. Both are exposed to the base fragment through the overrides below.
 */
package pl.weldevo.toolstuner.ui.fragments.picker.tempered;

import lib.shared.tools.ui.fragments.picker.common.PickerAdapter;
import lib.shared.tools.ui.fragments.picker.common.SimplePickerAdapter;
import lib.shared.tools.ui.fragments.picker.tempered.BaseTemperedPickerFragment;
import lib.shared.tools.ui.fragments.picker.tempered.TemperedPickerViewModel;

import pl.weldevo.toolstuner.repository.model.temperaments.Temperament;

public final class TemperedPickerFragment extends BaseTemperedPickerFragment {

	public final Class<TemperedPickerViewModel> viewModelJavaClass = TemperedPickerViewModel.class;
	/**
	 * Created with the fragment and final, so getAdapter always hands back this one adapter, built
	 * with this fragment and a new Differ.
	 */
	public final PickerAdapter<Temperament, SimplePickerAdapter.ViewHolder<Temperament>> adapter = new SimplePickerAdapter<>(
			this, new PickerAdapter.Differ<>());

	@Override
	public void _$_clearFindViewByIdCache() {
	}

	@Override
	public Class<TemperedPickerViewModel> getViewModelJavaClass() {
		return viewModelJavaClass;
	}

	@Override
	public PickerAdapter<Temperament, SimplePickerAdapter.ViewHolder<Temperament>> getAdapter() {
		return adapter;
	}
}
