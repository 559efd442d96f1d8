/*
 * Declares the contract for loading user app data, rewards and offers, brand offers and offers for
 * a single order, plus allergen and badge lists; the loads are suspend calls and the lists are
 * plain properties.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.Allergens
import com.lorlalin.shared.data.ui.BadgeModel
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.RewardsAndOffers

interface OffersDataSource {
  suspend fun loadUserData(forceAppLocation: Boolean = false, refreshData: Boolean): UserData

  suspend fun getRewardsAndOffers(restaurantId: Int?): RewardsAndOffers
  suspend fun getBrandOffers(forceRefresh: Boolean = false): List<BrandOffer>
  val allergens: List<Allergens>
  val badges: List<BadgeModel>

  suspend fun getOrderOffers(customerId: Int, targetTime: String?, locationId: Int, orderItems: List<OrderMenuItemResponse>): RewardsAndOffers
}
