/*
 * Zero-argument action that fires the holder's time-slot callback; a null callback makes it a
 * no-op.
 */
package com.lorlalin.shared.features.order.list.view

internal class ChangeTimeSlotBindAction(
    private val holder: MenuItemGroupAdapter.ChangeTimeSlotViewHolder,
) : () -> Unit {
    override fun invoke(): Unit {
        holder.onChangeTimeSlot?.invoke()
        return Unit
    }
}
