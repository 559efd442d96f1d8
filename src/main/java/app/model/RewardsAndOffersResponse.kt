package app.model

import com.lorlalin.shared.data.network.model.DiscountResponse
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * "Promotions" maps to offers and "Rewards" to rewards. No defaults, so each list is passed
 * explicitly.
 */
data class RewardsAndOffersResponse(
    @JsonKey("Promos") val promos: List<DiscountResponse>?,
    @JsonKey("Promotions") val offers: List<OfferResponse>?,
    @JsonKey("Rewards") val rewards: List<VoucherResponse>?
)
