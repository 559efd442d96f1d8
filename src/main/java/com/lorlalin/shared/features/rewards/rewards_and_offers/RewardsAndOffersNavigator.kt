/*
 * Declares one navigation call for each tappable item kind (offer, reward and brand offer), each
 * taking the NavController that performs the move.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import androidx.navigation.NavController
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.Offer
import com.lorlalin.shared.data.ui.Reward

/**
 * Navigation targets for rewards and offers.
 */
interface RewardsAndOffersNavigator {
    fun openOffer(navController: NavController, offerData: Offer)
    fun openReward(navController: NavController, rewardData: Reward)
    fun openBrandOffer(navController: NavController, rewardData: BrandOffer)
}
