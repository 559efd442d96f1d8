package app.promo

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every field is nullable; only eligibleDiscounts uses a lower-camel JSON key.
 */
data class ShareWithFriendsResponse(
    @JsonKey("eligibleDiscounts")
    val eligibleDiscounts: List<PromoOfferDiscount>?,
    @JsonKey("PromoCode")
    val promoCode: String?,
    @JsonKey("PromoOfferDiscount")
    val promoOfferDiscount: PromoOfferDiscount?,
    @JsonKey("ShareUrl")
    val shareUrl: String?,
) {
    /** A null url keeps the server's. */
    fun withShareUrl(url: String?) = copy(shareUrl = url ?: shareUrl)
}
