/*
 * Declares the read-only name, id and selected flag each picker entry exposes.
 */
package pl.weldevo.toolstuner.repository.model.picker

interface BasePickerModel {

    val name: String

    val id: Int

    val isSelected: Boolean
}
