package com.lorlalin.shared.data.network.request

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import app.checkout.request.DiscountRequest
import com.google.gson.annotations.SerializedName

/**
 * Body keyed by SerializedName names. timeSlotId is the only non-null field. Items, discounts, payment,
 * date, time and the rest may all be null.
 */
class TimeslotRequest(
    @SerializedName("DeliveryPointTimeSlotId")
    private val timeSlotId: Int,
    @SerializedName("DeliveryPointDescriptor")
    private val deliveryPointDescriptor: String?,
    @SerializedName("DeliveryPhoneNumber")
    private val deliveryPhoneNumber: String?,
    @SerializedName("ExternalOrderId")
    private val externalOrderId: String?,
    @SerializedName("OrderItems")
    private val orderItems: List<OrderMenuItemResponse>?,
    @SerializedName("Discounts")
    private val discounts: List<DiscountRequest>?,
    @SerializedName("Payment")
    private val payment: PaymentDataRequest?,
    @SerializedName("Date")
    private val targetDate: String?,
    @SerializedName("Time")
    private val targetTime: String?,
    @SerializedName("PromoCode")
    private val promoCode: String?,
    @SerializedName("Notes")
    private val notes: String?,
    @SerializedName("ReservationID")
    private val reservationID: String?
)
