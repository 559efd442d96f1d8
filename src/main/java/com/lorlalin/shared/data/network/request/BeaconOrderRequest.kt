/*
 * Holds an order payload for Gson to write as JSON, each argument under the key in its
 * SerializedName annotation. It carries every key of CurbsideOrderRequest plus a Beacon object,
 * and with Gson's default settings any argument passed as null is left out of the output.
 */
package com.lorlalin.shared.data.network.request

import app.checkout.request.DiscountRequest
import com.google.gson.annotations.SerializedName
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse

/**
 * All properties are private and have no getters, so once the object is built only reflective
 * serialization reads them. targetDate and targetTime are sent as Date and Time.
 */
class BeaconOrderRequest(@SerializedName("ExternalOrderId") private val externalOrderId: String?,
                         @SerializedName("OrderItems") private val orderItems: List<OrderMenuItemResponse>?,
                         @SerializedName("Discounts") private val discounts: List<DiscountRequest>?,
                         @SerializedName("Payment") private val payment: PaymentDataRequest?,
                         @SerializedName("Date") private val targetDate: String?,
                         @SerializedName("Time") private val targetTime: String?,
                         @SerializedName("PromoCode") private val promoCode: String?,
                         @SerializedName("Notes") private val notes: String?,
                         @SerializedName("CurbsideData") private val curbsideData: CurbsideDataRequest?,
                         @SerializedName("ReservationID") private val reservationID: String?,
                         @SerializedName("Beacon") private val beacon: BeaconRequest?,)
