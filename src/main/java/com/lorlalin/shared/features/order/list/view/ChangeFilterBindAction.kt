/*
 * Zero-argument action that fires the holder's filter-change callback, doing nothing while it is
 * null.
 */
package com.lorlalin.shared.features.order.list.view

internal class ChangeFilterBindAction(
    private val holder: MenuItemGroupAdapter.ChangeFilterViewHolder,
) : () -> Unit {
    override fun invoke(): Unit {
        holder.onChangeFilter?.invoke()
        return Unit
    }
}
