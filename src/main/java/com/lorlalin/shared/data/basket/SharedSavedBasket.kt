/*
 * Holds the persistable snapshot of a basket: its saved items, its restaurant, client and external
 * order ids, its order type and flags, and optional curbside, time-slot and beacon data. The
 * restaurantId override meets the SerializableBasket contract.
 */
package com.lorlalin.shared.data.basket

import com.lorlalin.shared.data.basket.persistence.SerializableBasket
import com.lorlalin.shared.data.basket.persistence.SharedSavedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.features.order.TimeSlotOrderData

data class SharedSavedBasket(
    val orderedItems: MutableList<SharedSavedOrderItem>,
    override val restaurantId: Int,
    val clientOrderId: String,
    val externalOrderId: String?,
    val orderType: OrderType,
    val isContainsUpSellItems: Boolean,
    val deliveryAddressId: Int?,
    val isCustomizable: Boolean,
    val isCurbsideFlow: Boolean,
    val curbsideData: CurbsideData?,
    val timeSlotOrderData: TimeSlotOrderData?,
    val beaconData: BeaconData?,
) : SerializableBasket {
    companion object {
        /**
         * Under Java serialization, changing this version id makes instances saved earlier fail to
         * deserialize.
         */
        private const val serialVersionUID = 458966L
    }
}
