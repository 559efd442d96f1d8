/*
 * Defines the parcelable payloads that open the offer detail screen. There is one subclass per
 * item kind, and each wraps a single offer, reward or brand offer.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.Offer
import com.lorlalin.shared.data.ui.Reward
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

/**
 * Sealed, so a when over these payloads covers exactly three cases.
 */
sealed class OfferDetailFlowData : FlowData {

    @Parcelize
    data class ShowOfferDetailFlowData(
        val offer: Offer
    ) : OfferDetailFlowData()

    @Parcelize
    data class ShowRewardDetailFlowData(
        val reward: Reward
    ) : OfferDetailFlowData()

    @Parcelize
    data class ShowOfferDetailBrandOfferFlowData(
        val brandOffer: BrandOffer
    ) : OfferDetailFlowData()

}
