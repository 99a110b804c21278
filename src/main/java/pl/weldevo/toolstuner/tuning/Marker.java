package pl.weldevo.toolstuner.tuning;

/**
 * Marker interface for classes that implement the {@link SettingsListener} as well.
 *
 */
public interface Marker {

}
