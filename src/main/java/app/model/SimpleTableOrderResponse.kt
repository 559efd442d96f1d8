package app.model

import com.lorlalin.shared.data.network.model.MetaDataResponse
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.google.gson.annotations.SerializedName as b_2

data class SimpleTableOrderResponse(@b_2("OrderMenuItems")val orderItems: List<OrderMenuItemResponse>? = null,
                                    @b_2("TableCheck")val tableCheck: TableCheckResponse? = null,
                                    @b_2("EarliestReadyTime")val earliestReadyTime: String? = null,
                                    @b_2("ProcessingMessage")val processingMessage: String? = null,
                                    @b_2("TargetTime")val targetTime: String? = null,
                                    @b_2("DeliveryAddressId")val customerDeliveryAddress: AddressResponse? = null,
                                    @b_2("IsDelayed")val isDelayed: Boolean? = null,
                            @b_2("Pairings")val pairings: List<PairingResponse>? = null,
                            @b_2("Metadata")val metaData: List<MetaDataResponse>? = null,
                            @b_2("MaxLoyaltyPayment")val maxLoyaltyPayment: Double? = null,
                            @b_2("Charges")val charges: List<ChargeResponse>? = null
) {
    /**
     * Only the items and delivery address carry over; table check, charges, pairings and the
     * remaining fields are dropped.
     */
    fun toOrderDetails() : CustomerSeatingResponse {
        // Null orderItems become an empty list, so the result never holds null items.
        return CustomerSeatingResponse(orderMenuItems = orderItems ?: listOf(), customerDeliveryAddress = customerDeliveryAddress)
    }
}
