/*
 * Temperament is a pickable entry with an id, a name, a selection flag and a map of shifts keyed
 * by string. DEFAULT_ID is 1.
 */
package pl.weldevo.toolstuner.repository.model.temperaments

import pl.weldevo.toolstuner.repository.model.picker.BasePickerModel

data class Temperament(
    override val id: Int,
    override val name: String,
    val shifts: Map<String, Double>,
    override val isSelected: Boolean
) : BasePickerModel {

    companion object {
        const val DEFAULT_ID = 1
    }
}
