/*
 * Holds an order payload that Gson writes as JSON; every argument is nullable and goes on the wire
 * under its SerializedName key, not its Kotlin name.
 */
package com.lorlalin.shared.data.network.request

import app.checkout.request.DiscountRequest
import com.google.gson.annotations.SerializedName
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse

/**
 * Renaming a property is harmless, but editing an annotation string changes the key the server
 * receives. For example, reservationID is sent as ReservationID and curbsideData as CurbsideData.
 */
class CurbsideOrderRequest(@SerializedName("ExternalOrderId") private val externalOrderId: String?,
                           @SerializedName("OrderItems") private val orderItems: List<OrderMenuItemResponse>?,
                           @SerializedName("Discounts") private val discounts: List<DiscountRequest>?,
                           @SerializedName("Payment") private val payment: PaymentDataRequest?,
                           @SerializedName("Date") private val targetDate: String?,
                           @SerializedName("Time") private val targetTime: String?,
                           @SerializedName("PromoCode") private val promoCode: String?,
                           @SerializedName("Notes") private val notes: String?,
                           @SerializedName("CurbsideData") private val curbsideData: CurbsideDataRequest?,
                           @SerializedName("ReservationID") private val reservationID: String?,)
