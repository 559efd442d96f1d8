/*
 * Adapts a delivery-point callback to the row-click type the list adapter expects, passing on only
 * the clicked item's delivery point.
 */
package com.lorlalin.shared.features.location.time_slot

import com.lorlalin.shared.data.ui.LocationDeliveryPoint

internal class DeliveryPointClickListener(
    private val listener: (LocationDeliveryPoint) -> Unit
) : (DeliveryPointSectionViewHolder.DeliveryPointItem) -> Unit {
    override fun invoke(item: DeliveryPointSectionViewHolder.DeliveryPointItem) {
        listener.invoke(item.deliveryPoint)
    }
}
