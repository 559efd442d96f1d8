/*
 * Holds the referral data used for sharing; only promoOfferDiscount may be null.
 */
package com.lorlalin.shared.domain.usecases.referral

import app.promo.PromoOfferDiscount

data class ShareWithFriendsEntity(
    val eligibleDiscounts: List<PromoOfferDiscount>,
    val promoCode: String,
    val promoOfferDiscount: PromoOfferDiscount?,
    val shareUrl: String,
)
