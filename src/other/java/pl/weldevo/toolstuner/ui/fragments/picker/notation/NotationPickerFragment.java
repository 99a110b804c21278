/*
 * Binds the notation picker to its view-model class and to a generic SimplePickerAdapter of
 * Notation items. Both are returned to the base fragment through the two overrides.
 */
package pl.weldevo.toolstuner.ui.fragments.picker.notation;

import lib.shared.tools.ui.fragments.picker.common.PickerAdapter;
import lib.shared.tools.ui.fragments.picker.common.SimplePickerAdapter;
import lib.shared.tools.ui.fragments.picker.notation.BaseNotationPickerFragment;
import lib.shared.tools.ui.fragments.picker.notation.NotationPickerViewModel;

import pl.weldevo.toolstuner.repository.model.notation.Notation;

public final class NotationPickerFragment extends BaseNotationPickerFragment {

	public final Class<NotationPickerViewModel> viewModelJavaClass = NotationPickerViewModel.class;
	/**
	 * There is one adapter per fragment instance, and every getAdapter call returns it. Being
	 * final, it is never replaced.
	 */
	public final PickerAdapter<Notation, SimplePickerAdapter.ViewHolder<Notation>> adapter = new SimplePickerAdapter<>(
			this, new PickerAdapter.Differ<>());

	@Override
	public void _$_clearFindViewByIdCache() {
	}

	@Override
	public Class<NotationPickerViewModel> getViewModelJavaClass() {
		return viewModelJavaClass;
	}

	@Override
	public PickerAdapter<Notation, SimplePickerAdapter.ViewHolder<Notation>> getAdapter() {
		return adapter;
	}
}
