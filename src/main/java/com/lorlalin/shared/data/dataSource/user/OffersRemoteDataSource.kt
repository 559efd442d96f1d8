package com.lorlalin.shared.data.dataSource.user

import app.api2.RestaurantApi
import com.lorlalin.shared.data.ui.GeoCoordinate
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.RewardsAndOffers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher

class OffersRemoteDataSource(
  internal val api: RestaurantApi,
  private val ioDispatcher: CoroutineDispatcher
) {
  /**
   * locationId and geoCoordinate may be null and pass through unchanged; the call runs on
   * ioDispatcher.
   */
  suspend fun getAppData(locationId: Int?, geoCoordinate: GeoCoordinate?) =
    withContext(ioDispatcher, AppDataFromRestaurantDetailsCall(this, locationId, geoCoordinate, false))

  /** The offers, allergens, badges and programs of the client app (clientapps/offers). */
  suspend fun getAppData(): UserData = withContext(ioDispatcher, AppDataFromOffersCall(this))

  /** The client app's details for a brand, near the coordinates when given (clientapps/details). */
  suspend fun fetchUserData(brandId: Int?, coordinates: GeoCoordinate?): UserData =
    withContext(ioDispatcher, AppDataFromRestaurantDetailsCall(this, brandId, coordinates, true))

  suspend fun getRewardsAndOffers(programId: Int, customerId: Int, locationId: Int?) =
    withContext(ioDispatcher, RewardsAndOffersCall(this, programId, customerId, locationId)) as RewardsAndOffers

  /** Offers that apply to one order of the customer at the location (customers/{c}/offers). */
  suspend fun getOrderOffers(customerId: Int, targetTime: String?, locationId: Int, orderItems: List<OrderMenuItemResponse>) =
    withContext(ioDispatcher, OrderOffersCall(orderItems, targetTime, this, customerId, locationId)) as RewardsAndOffers
}
