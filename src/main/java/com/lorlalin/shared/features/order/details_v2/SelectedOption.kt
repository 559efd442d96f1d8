package com.lorlalin.shared.features.order.details_v2

import com.lorlalin.shared.data.ui.HalfModifier

/**
 * Pairs a chosen quantity with an optional half; null means no half is set.
 */
data class SelectedOption(
    val quantity: Int,
    val selectedHalfPart: HalfModifier?
) {
    companion object {
        // One step down or up, as the confirm-quantity stepper reports it.
        val Decrement = SelectedOption(-1, null)
        val Increment = SelectedOption(1, null)
    }
}
