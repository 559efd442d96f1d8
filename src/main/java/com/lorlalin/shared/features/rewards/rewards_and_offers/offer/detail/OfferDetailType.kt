/*
 * Distinguishes the three detail kinds; only Reward changes the toolbar title.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

enum class OfferDetailType {
    Offer,
    Reward,
    BrandOffer
}
