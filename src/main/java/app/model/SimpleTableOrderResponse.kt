/*
 * Holds the order state for a table as parsed from JSON, and converts it into a
 * CustomerSeatingResponse. Alongside the ordered items and delivery address that the conversion
 * keeps, it carries the table check, timing strings, delay flag, pairings, metadata, loyalty
 * payment cap and charges.
 */
package app.model

import com.lorlalin.shared.data.network.model.MetaDataResponse
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.google.gson.annotations.SerializedName

/**
 * The DeliveryAddressId key is bound to a whole AddressResponse object rather than to a number.
 */
data class SimpleTableOrderResponse(@SerializedName("OrderMenuItems")val orderItems: List<OrderMenuItemResponse>? = null,
                                    @SerializedName("TableCheck")val tableCheck: TableCheckResponse? = null,
                                    @SerializedName("EarliestReadyTime")val earliestReadyTime: String? = null,
                                    @SerializedName("ProcessingMessage")val processingMessage: String? = null,
                                    @SerializedName("TargetTime")val targetTime: String? = null,
                                    @SerializedName("DeliveryAddressId")val customerDeliveryAddress: AddressResponse? = null,
                                    @SerializedName("IsDelayed")val isDelayed: Boolean? = null,
                            @SerializedName("Pairings")val pairings: List<PairingResponse>? = null,
                            @SerializedName("Metadata")val metaData: List<MetaDataResponse>? = null,
                            @SerializedName("MaxLoyaltyPayment")val maxLoyaltyPayment: Double? = null,
                            @SerializedName("Charges")val charges: List<ChargeResponse>? = null
) {
    /**
     * Only the items and the delivery address pass into the result, and every other field, such as
     * charges and tableCheck, is dropped. A null item list becomes an empty list, so this call
     * never hands the seating response null items. A null address passes through as null.
     */
    fun toOrderDetails() : CustomerSeatingResponse {
        return CustomerSeatingResponse(orderMenuItems = orderItems ?: listOf(), customerDeliveryAddress = customerDeliveryAddress)
    }
}
