/*
 * Groups three nullable lists from one reply; offers come from the Promotions key, and rewards are
 * read as vouchers.
 */
package app.model

import com.lorlalin.shared.data.network.model.DiscountResponse
import com.google.gson.annotations.SerializedName

data class RewardsAndOffersResponse(
    @SerializedName("Promos") val promos: List<DiscountResponse>?,
    @SerializedName("Promotions") val offers: List<OfferResponse>?,
    @SerializedName("Rewards") val rewards: List<VoucherResponse>?
)
