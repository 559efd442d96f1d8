package com.lorlalin.shared.data.dataSource.user

import app.api2.RestaurantApi
import com.lorlalin.shared.data.ui.GeoCoordinate
import com.lorlalin.shared.util.runOn
import kotlinx.coroutines.CoroutineDispatcher

class OffersRemoteDataSource(
  private val api: RestaurantApi,
  private val ioDispatcher: CoroutineDispatcher
) {
  /**
   * locationId and geoCoordinate may be null and pass through unchanged; the call runs on
   * ioDispatcher.
   */
  suspend fun getAppData(locationId: Int?, geoCoordinate: GeoCoordinate?) =
    runOn(ioDispatcher) {
      api.getAppData(locationId, geoCoordinate, false)
    }
}
