/*
 * Holds one chosen modifier's quantity, optional special instructions and optional half modifier;
 * quantity defaults to 1, and construction throws IllegalArgumentException unless it is positive.
 */
package com.lorlalin.shared.features.order.details_v2.tree

import android.os.Parcelable
import com.lorlalin.shared.data.ui.HalfModifier
import kotlinx.parcelize.Parcelize

@Parcelize
data class ModifierSelection(
    val quantity: Int = 1,
    val specialInstructions: String? = null,
    val halfModifier: HalfModifier? = null,
) : Parcelable {
    init {
        require(quantity > 0) {
            "Selection must always have a positive quantity"
        }
    }
}
