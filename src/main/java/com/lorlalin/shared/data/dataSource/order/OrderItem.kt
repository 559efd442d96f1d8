/*
 * Describes one line of an order: display and pricing data, edit and removal permissions, and
 * conversion to the network model for an order type. Because it is Parcelable, implementations
 * must write and restore themselves through a Parcel.
 */
package com.lorlalin.shared.data.dataSource.order

import android.os.Parcelable

import com.lorlalin.shared.data.availability.ServerAvailabilityStatus
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.features.order.details.MealBalanceState

interface OrderItem : Parcelable {
    val quantity: Int
    val discount: Discount?
    val id: Int?
    val name: String
    val price: Double
    val availabilityStatus: ServerAvailabilityStatus
    val description: String
    val isNeedSentToKitchen: Boolean
    val isEditableOptions: Boolean
    val canRemoveItem: Boolean
    /**
     * These two are mutable, so callers can change them after the item is built.
     */
    var isRedeemedPoints: Boolean
    var detailsListener: MealBalanceState?
    fun toOrderMenuItem(orderType: OrderType): OrderMenuItemResponse
    val hasRecipeItem: Boolean
    val itemNumber: Int
}
