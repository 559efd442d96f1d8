package com.lorlalin.shared.data.network.request

import app.checkout.request.DiscountRequest
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.google.gson.annotations.SerializedName as b_2

/**
 * All fields are private and nullable, so other Kotlin code cannot read or change a built
 * instance. Date and Time are separate Strings with no format check here.
 */
class CreateOrderRequest(
    @b_2("ExternalOrderId") private val externalOrderId: String?,
    @b_2("OrderItems") private val orderItems: List<OrderMenuItemResponse>?,
    @b_2("Discounts") private val discounts: List<DiscountRequest>?,
    @b_2("Payment") private val payment: PaymentDataRequest?,
    @b_2("Date") private val targetDate: String?,
    @b_2("Time") private val targetTime: String?,
    @b_2("PromoCode") private val promoCode: String?,
    @b_2("Notes") private val notes: String?,
    @b_2("CurbsideData") private val curbsideData: CurbsideDataRequest?,
    @b_2("ReservationID") private val reservationID: String?,
    @b_2("Table") private val table: String?,
)
