/*
 * Declares the single hook that injects dependencies into an InstrumentPickerFragment.
 */
package pl.weldevo.toolstuner.ui.fragments.picker.instrument;

public interface InstrumentPickerFragment_GeneratedInjector {
  void injectInstrumentPickerFragment(InstrumentPickerFragment instrumentPickerFragment);
}
