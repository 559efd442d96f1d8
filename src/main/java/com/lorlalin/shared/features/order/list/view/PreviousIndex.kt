/*
 * Maps an index to the one before it, so 0 gives -1.
 */
package com.lorlalin.shared.features.order.list.view

internal object PreviousIndex : (Int) -> Int {
    override fun invoke(p1: Int): Int {
        return p1 - 1
    }

}
