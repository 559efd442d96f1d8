/*
 * Result of preparing a dine-in check. basket is null when the created basket was not a Basket.
 */
package com.lorlalin.shared.features.checkout.dine_in

import com.lorlalin.shared.data.basket.Basket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder

data class PrepareDineInScanCheckOrderResponse(
    val location: Location,
    val basket: Basket<OrderItem>?,
    val tableOrder: TableOrder,
)
