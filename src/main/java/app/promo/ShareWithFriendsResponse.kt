/*
 * Gson model of a share-with-friends reply with every field nullable; withShareUrl returns a copy
 * that carries another url.
 */
package app.promo

import com.google.gson.annotations.SerializedName

/**
 * Only the first JSON key is lowercase.
 */
data class ShareWithFriendsResponse(
    @SerializedName("eligibleDiscounts")
    val eligibleDiscounts: List<PromoOfferDiscount>?,
    @SerializedName("PromoCode")
    val promoCode: String?,
    @SerializedName("PromoOfferDiscount")
    val promoOfferDiscount: PromoOfferDiscount?,
    @SerializedName("ShareUrl")
    val shareUrl: String?,
) {
    /** A null url keeps the server's. */
    fun withShareUrl(url: String?) = copy(shareUrl = url ?: shareUrl)
}
