/*
 * Parcelable navigation payload that carries a table order, its restaurant and optional follow-on
 * flow data between screens.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

@Parcelize
data class OrderReceiptFlowData(
    val tableOrder: TableOrder,
    val restaurantId: Int,
    val restaurant: Location?,
    val nextFlowData: FlowData?,
) : FlowData {

    /**
     * Takes restaurantId from restaurant.id, so the id and the location always match when a
     * non-null restaurant is given.
     */
    constructor(tableOrder: TableOrder, restaurant: Location, nextFlowData: FlowData?) :
        this(tableOrder, restaurant.id, restaurant, nextFlowData)
}
