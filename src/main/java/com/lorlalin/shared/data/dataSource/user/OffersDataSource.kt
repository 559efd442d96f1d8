package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.RewardsAndOffers

interface OffersDataSource {
  /**
   * showLoading has no default, so callers skipping forceReload must name it.
   */
  suspend fun loadUserData(forceReload: Boolean = false, showLoading: Boolean): UserData

  suspend fun getRewardsAndOffers(restaurantId: Int?): RewardsAndOffers
  suspend fun getBrandOffers(forceRefresh: Boolean = false): List<BrandOffer>
  fun getCachedOffers(): List<BrandOffer>

  suspend fun updateSeatingItems(
    serviceId: Int, seatingToken: String, sectionId: Int,
    listOfIds: List<Int>
  ): BrePlaceServiceResponse
  fun getCachedRewards(): List<Reward>
}
