/*
 * Navigator that opens the shared offer-detail destination for a plain offer, a reward or a brand
 * offer. Each method wraps its item in the matching OfferDetailFlowData subclass and stores it as
 * a Parcelable under the "extra_flow_data" key. It then navigates to the same destination id with
 * null NavOptions. The key string is written out separately in all three methods, so renaming it
 * means changing each one.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import android.os.Bundle
import androidx.navigation.NavController
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.Offer
import com.lorlalin.shared.data.ui.Reward
import com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail.OfferDetailFlowData

class RewardsAndOffersNavigatorImpl : RewardsAndOffersNavigator {

    override fun openOffer(controller: NavController, offer: Offer) {
        val args = Bundle().apply {
            val flowData = OfferDetailFlowData.ShowOfferDetailFlowData(offer)
            putParcelable("extra_flow_data", flowData)
        }
        controller.navigate(
            R.id.fragment_offer_detail_dest,
            args,
            null
        )
    }

    override fun openReward(controller: NavController, reward: Reward) {
        val args = Bundle().apply {
            val flowData = OfferDetailFlowData.ShowRewardDetailFlowData(reward)
            putParcelable("extra_flow_data", flowData)
        }
        controller.navigate(
            R.id.fragment_offer_detail_dest,
            args,
            null
        )
    }

    override fun openBrandOffer(navController: NavController, offer: BrandOffer) {
        val args = Bundle().apply {
            val flowData = OfferDetailFlowData.ShowOfferDetailBrandOfferFlowData(offer)
            putParcelable("extra_flow_data", flowData)
        }
        navController.navigate(
            R.id.fragment_offer_detail_dest,
            args,
            null
        )
    }

}
