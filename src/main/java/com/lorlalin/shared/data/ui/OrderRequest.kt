package com.lorlalin.shared.data.ui

import app.checkout.request.DiscountRequest
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.request.BeaconRequest
import com.lorlalin.shared.data.network.request.PaymentDataRequest
import org.joda.time.DateTime

/**
 * A basket's order or table-check payment as SharedBasketMapper builds it; BasketDataSourceRemote
 * sends each order type the parts its endpoint takes.
 */
data class OrderRequest(
    val externalOrderId: String?,
    val orderType: OrderType?,
    val deliveryDateTime: DateTime?,
    val numberOfPeople: Int?,
    val deliveryPhoneNumber: String?,
    val timeSlotId: Int?,
    val deliveryPointDescriptor: String?,
    val orderMenuItems: List<OrderMenuItemResponse>,
    val discounts: List<DiscountRequest>?,
    val paymentData: PaymentDataRequest?,
    val curbsideData: CurbsideData?,
    val promoCode: String?,
    val notes: String?,
    val reservationCode: String?,
    val tableReservation: String?,
    val ibeaconInfo: BeaconRequest?,
)
