/*
 * Gson request body for creating an order: items, discounts, payment, target date and time as
 * strings, promo code, notes, curbside data, reservation and table. Every parameter is private and
 * nullable with no default, so callers must pass each one, null included, and only serialization
 * reads the values.
 */
package com.lorlalin.shared.data.network.request

import app.checkout.request.DiscountRequest
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.google.gson.annotations.SerializedName

class CreateOrderRequest(
    @SerializedName("ExternalOrderId") private val externalOrderId: String?,
    @SerializedName("OrderItems") private val orderItems: List<OrderMenuItemResponse>?,
    @SerializedName("Discounts") private val discounts: List<DiscountRequest>?,
    @SerializedName("Payment") private val payment: PaymentDataRequest?,
    @SerializedName("Date") private val targetDate: String?,
    @SerializedName("Time") private val targetTime: String?,
    @SerializedName("PromoCode") private val promoCode: String?,
    @SerializedName("Notes") private val notes: String?,
    @SerializedName("CurbsideData") private val curbsideData: CurbsideDataRequest?,
    @SerializedName("ReservationID") private val reservationID: String?,
    @SerializedName("Table") private val table: String?,
)
