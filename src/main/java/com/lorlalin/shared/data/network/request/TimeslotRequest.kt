package com.lorlalin.shared.data.network.request

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import app.checkout.request.DiscountRequest
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Body keyed by JsonKey names. timeSlotId is the only non-null field. Items, discounts, payment,
 * date, time and the rest may all be null.
 */
class TimeslotRequest(
    @JsonKey("DeliveryPointTimeSlotId")
    private val timeSlotId: Int,
    @JsonKey("DeliveryPointDescriptor")
    private val deliveryPointDescriptor: String?,
    @JsonKey("DeliveryPhoneNumber")
    private val deliveryPhoneNumber: String?,
    @JsonKey("ExternalOrderId")
    private val externalOrderId: String?,
    @JsonKey("OrderItems")
    private val orderItems: List<OrderMenuItemResponse>?,
    @JsonKey("Discounts")
    private val discounts: List<DiscountRequest>?,
    @JsonKey("Payment")
    private val payment: PaymentDataRequest?,
    @JsonKey("Date")
    private val targetDate: String?,
    @JsonKey("Time")
    private val targetTime: String?,
    @JsonKey("PromoCode")
    private val promoCode: String?,
    @JsonKey("Notes")
    private val notes: String?,
    @JsonKey("ReservationID")
    private val reservationID: String?
)
