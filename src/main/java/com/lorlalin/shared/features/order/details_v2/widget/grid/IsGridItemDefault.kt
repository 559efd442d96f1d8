/*
 * A function object that answers false for every position it receives.
 */
package com.lorlalin.shared.features.order.details_v2.widget.grid

internal object IsGridItemDefault : (Int) -> Boolean {
    override fun invoke(position: Int): Boolean = false
}
