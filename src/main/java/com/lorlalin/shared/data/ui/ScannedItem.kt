package com.lorlalin.shared.data.ui

import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import util.AvailabilityUtil
import java.util.UUID

/**
 * A menu item found by its scan code: the id, name and price the scan answers with.
 */
data class ScannedItem(
    val id: Int,
    val name: String?,
    val price: Double?,
) {
    /** The basket line for one scanned unit at the scanned price (the price the scan screen shows), tagged with its scan code. */
    fun toSharedOrderItem(scanCode: String): SharedOrderItem {
        val priceReference = PriceReference(id = id, amount = price ?: 0.0, calCount = 0)
        return SharedOrderItem(
            externalItemId = null,
            menuItemDetail = MenuItemDetail(id = id, name = name.orEmpty(), prices = listOf(AvailabilityUtil.toPrice(priceReference))),
            orderedItem = OrderedItemSpec(clientItemId = UUID.randomUUID().toString(), priceReference = priceReference, id = id, name = name.orEmpty(), priceOverridden = price, scanCodeItemId = scanCode),
        )
    }
}
