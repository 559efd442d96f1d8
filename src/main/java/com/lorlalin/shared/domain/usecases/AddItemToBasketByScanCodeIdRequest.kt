/*
 * Input for adding a scanned item to a restaurant's basket; order type defaults to
 * ScanAndPayOrder.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.network.model.OrderType

data class AddItemToBasketByScanCodeIdRequest(
    val restaurantId: Int,
    val scannedCode: String,
    val orderType: OrderType = OrderType.ScanAndPayOrder,
)
