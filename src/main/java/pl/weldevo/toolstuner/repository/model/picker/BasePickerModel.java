package pl.weldevo.toolstuner.repository.model.picker;

/**
 * Minimal item shown in a picker: a name, an id and a selected flag.
 */
public interface BasePickerModel {

    public String getName();

    public int getId();

    public boolean isSelected();
}
