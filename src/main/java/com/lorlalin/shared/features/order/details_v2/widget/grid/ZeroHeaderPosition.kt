/*
 * A function object that maps every position to zero, ignoring its argument.
 */
package com.lorlalin.shared.features.order.details_v2.widget.grid

internal object ZeroHeaderPosition : (Int) -> Int {
    override fun invoke(position: Int): Int = 0
}
