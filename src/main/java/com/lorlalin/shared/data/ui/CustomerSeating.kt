/*
 * Groups a seating id, seat, its ordered menu items and delivery details into a Parcelable record
 * whose every property defaults to null.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcelable
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import kotlinx.parcelize.Parcelize

@Parcelize
data class CustomerSeating (
    val id: Int? = null,
    val seat: String? = null,
    val orderMenuItems: List<OrderMenuItemResponse>? = null,
    val customerDeliveryAddress:Address? = null,
    val deliveryPoint: OrderDeliveryPoint? = null
): Parcelable
