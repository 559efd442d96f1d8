/*
 * Fetches brand and store data from RestaurantApi and maps the replies to app types. requestBrands
 * picks one of four getBrands calls, depending on whether coordinates and a non-blank query are
 * given. It runs that call on ioDispatcher and converts each result with toBrand, and
 * requestNearbyBrands reuses it with no query. saveCustomerBrand stores a favorite, and
 * sendLocations turns beacons into request objects for searchBrands. Impl keeps no state beyond
 * its two injected dependencies.
 */
package com.lorlalin.shared.data.brands

import app.api2.RestaurantApi
import app.model.store.StoreDetails
import com.lorlalin.shared.data.network.request.AppFlagsRequest
import com.lorlalin.shared.data.network.request.BeaconInfoRequest
import com.lorlalin.shared.data.ui.BeaconInfo
import com.lorlalin.shared.data.ui.GeoCoordinate
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import mapper.toBrand

interface BrandRemoteDataSource {

    suspend fun sendLocations(beacons: List<BeaconInfo>): List<StoreDetails>

    suspend fun saveCustomerBrand(customerId: Int, brand: Brand): List<FavoriteBrand>

    suspend fun requestBrands(
        offset: Int,
        limit: Int,
        coordinates: GeoCoordinate?,
        query: String?
    ): List<Brand>

    suspend fun requestNearbyBrands(
        coordinate: GeoCoordinate?,
        offset: Int,
        limit: Int
    ): List<Brand>

    class Impl @Inject constructor(
        private val tacitApi: RestaurantApi,
        private val ioDispatcher: CoroutineDispatcher
    ): BrandRemoteDataSource {

        // Each BeaconInfo is copied field by field (major, minor, uuId) into a BeaconInfoRequest,
        // keeping list order. Unlike the other methods, this one does not switch to ioDispatcher,
        // so the call runs in the caller's context.
        override suspend fun sendLocations(beacons: List<BeaconInfo>): List<StoreDetails> {
            return tacitApi.searchBrands(beacons.map {
                BeaconInfoRequest(
                    it.major,
                    it.minor,
                    it.uuId
                )
            })
        }

        override suspend fun requestBrands(
            offset: Int,
            limit: Int,
            coordinates: GeoCoordinate?,
            query: String?
        ): List<Brand> {
            // The order type follows the inputs. With coordinates and no query it is "Distance",
            // with a query it is "Name" whether or not coordinates exist, and with neither it is
            // "StateProvinceCode". Because isNullOrBlank is used, a query of "" or "  " counts as
            // no query.
            val companyBrands = withContext(ioDispatcher) {
                if (coordinates != null) {
                    if (query.isNullOrBlank()) {
                        tacitApi.getBrands(
                            offset,
                            limit,
                            latitude = coordinates.latitude,
                            longitude = coordinates.longitude,
                            orderType = "Distance",
                        )
                    } else {
                        tacitApi.getBrands(
                            offset,
                            limit,
                            brandName = query,
                            coordinates.latitude,
                            coordinates.longitude,
                            orderType = "Name",
                        )
                    }
                } else {
                    if (query.isNullOrBlank()) {
                        tacitApi.getBrands(
                            offset,
                            limit,
                            orderType = "StateProvinceCode"
                        )
                    } else {
                        // Here query is known to be non-blank, so it is passed as the third
                        // argument without a null check.
                        tacitApi.getBrands(
                            offset,
                            limit,
                            query,
                            orderType = "Name",
                        )
                    }
                }
            }
            // This mapping runs after withContext returns, so it runs in the caller's context
            // rather than on ioDispatcher.
            return companyBrands.map { brand -> brand.toBrand() }
        }

        // Only brand.id is sent, with a default AppFlagsRequest. Only the network call runs on
        // ioDispatcher. The mapping to FavoriteBrand, which keeps just brandId, runs after
        // returning to the caller's context.
        override suspend fun saveCustomerBrand(customerId: Int, brand: Brand): List<FavoriteBrand> {
            return withContext(ioDispatcher) {
                tacitApi.updateFavoriteBrand(
                    customerId,
                    brand.id,
                    AppFlagsRequest()
                )
            }
                .map { pbs -> FavoriteBrand(pbs.brandId) }
        }

        // With query fixed to null, a non-null coordinate gives "Distance" ordering, while a null
        // coordinate falls back to "StateProvinceCode" ordering.
        override suspend fun requestNearbyBrands(
            coordinate: GeoCoordinate?,
            offset: Int,
            limit: Int
        ): List<Brand> = requestBrands(
            offset = offset,
            limit = limit,
            coordinates = coordinate,
            query = null
        )

    }
}
