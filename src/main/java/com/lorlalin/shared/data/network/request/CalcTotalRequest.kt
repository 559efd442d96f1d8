/*
 * Describes an order as a Gson request body, and each field is written under the key in its
 * @field:SerializedName annotation. Every field is nullable with a null default, so callers pass
 * only what applies. The private fields can be read only through serialization, equals and
 * toString. The one method walks the item list and calls each item's clearPriceOverrides.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName
import com.lorlalin.shared.data.network.model.DiscountResponse
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse

data class CalcTotalRequest(
    @field:SerializedName("OrderId")
    private val orderId: Int? = null,
    @field:SerializedName("ClientOrderId")
    val clientOrderId: String? = null,
    @field:SerializedName("ExternalOrderId")
    val externalOrderId: String? = null,
    @field:SerializedName("OrderType")
    val orderType: String? = null,
    @field:SerializedName("TargetTime")
    private val targetTime: String? = null,
    @field:SerializedName("TargetDate")
    private val targetDate: String? = null,
    @field:SerializedName("DeliveryAddressId")
    private val deliveryAddressId: Int? = null,
    @field:SerializedName("OrderItems")
    private val orderItems: List<OrderMenuItemResponse>? = null,
    @field:SerializedName("Discounts")
    private val discounts: List<DiscountResponse>? = null,
    @field:SerializedName("PromoCode")
    private val promoCode: String? = null,
    @field:SerializedName("Payment")
    private val paymentData: PaymentDataRequest? = null,
    @field:SerializedName("GuestCustomer")
    private val guestCustomer: GuestCustomerRequest? = null,
    @field:SerializedName("DeliveryPointTimeSlotId")
    private val deliveryPointTimeSlotId: Int? = null,
) {
    /**
     * Returns nothing, and a null or empty orderItems list leaves the request untouched.
     */
    fun validateOrderItems() {
        orderItems?.forEach { orderMenuItemResponse ->
            orderMenuItemResponse.clearPriceOverrides()
        }
    }
}
