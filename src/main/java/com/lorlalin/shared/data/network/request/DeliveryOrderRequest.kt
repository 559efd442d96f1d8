/*
 * Delivery order payload for Gson. It shares the order keys of CurbsideOrderRequest but replaces
 * CurbsideData with CustomerAddressId and DeliveryPhoneNumber.
 */
package com.lorlalin.shared.data.network.request

import app.checkout.request.DiscountRequest
import com.google.gson.annotations.SerializedName
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse

/**
 * customerAddressId is a nullable Int, so a missing address id stays null rather than becoming 0.
 * As in the other order requests, the private properties have no getters and are read only by
 * serialization, with targetDate and targetTime sent as Date and Time.
 */
class DeliveryOrderRequest(@SerializedName("ExternalOrderId") private val externalOrderId: String?,
                           @SerializedName("CustomerAddressId") private val customerAddressId: Int?,
                           @SerializedName("DeliveryPhoneNumber") private val deliveryPhoneNumber: String?,
                           @SerializedName("OrderItems") private val orderItems: List<OrderMenuItemResponse>?,
                           @SerializedName("Discounts") private val discounts: List<DiscountRequest>?,
                           @SerializedName("Payment") private val payment: PaymentDataRequest?,
                           @SerializedName("Date") private val targetDate: String?,
                           @SerializedName("Time") private val targetTime: String?,
                           @SerializedName("PromoCode") private val promoCode: String?,
                           @SerializedName("Notes") private val notes: String?,
                           @SerializedName("ReservationID") private val reservationID: String?,)
