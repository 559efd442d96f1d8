package com.lorlalin.shared.data.brands

import app.api2.RestaurantApi
import com.lorlalin.shared.data.network.request.BeaconInfoRequest
import com.lorlalin.shared.data.ui.BeaconInfo
import com.lorlalin.shared.data.ui.GeoCoordinate
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import mapper.toBrand
import app.model.store.StoreDetails

interface BrandRemoteDataSource {

    suspend fun sendLocations(beacons: List<BeaconInfo>): List<StoreDetails>

    suspend fun saveCustomerBrand(brandId: Int, searchBrand: Brand): List<FavoriteBrand>

    suspend fun requestBrands(
        offset: Int,
        limit: Int,
        coordinate: GeoCoordinate?,
        query: String?
    ): List<Brand>

    suspend fun requestNearbyBrands(
        coordinate: GeoCoordinate?,
        offset: Int,
        limit: Int
    ): List<Brand>

    class Impl(val tacitApi: RestaurantApi, val ioDispatcher: CoroutineDispatcher) :
        BrandRemoteDataSource {

        // Unlike the other calls, this does not switch to ioDispatcher and runs on the caller's
        // context. Each beacon becomes a request built from major, minor and uuId in that order.
        override suspend fun sendLocations(beacons: List<BeaconInfo>): List<StoreDetails> {
            return tacitApi.searchBrands(beacons.map {
                BeaconInfoRequest(
                    it.major,
                    it.minor,
                    it.uuId
                )
            })
        }

        override suspend fun saveCustomerBrand(
            brandId: Int,
            searchBrand: Brand
        ): List<FavoriteBrand> {
            // Only the network call runs on ioDispatcher. The mapping to FavoriteBrand, which
            // keeps just brandId, runs after returning to the caller's context.
            return withContext(ioDispatcher) {
                tacitApi.saveCustomerBrand(
                    brandId,
                    searchBrand
                )
            }
                .map { pbs -> FavoriteBrand(pbs.brandId) }
        }

        override suspend fun requestBrands(
            offset: Int,
            limit: Int,
            coordinate: GeoCoordinate?,
            query: String?
        ): List<Brand> {
            // The toBrand mapping runs outside withContext, on the caller's dispatcher.
            return withContext(ioDispatcher) {
                tacitApi.requestCompanyBrands(
                    offset,
                    limit,
                    coordinate,
                    query
                )
            }.map { brand -> brand.toBrand() }
        }

        // The parameter order differs from requestBrands, with coordinate first; named arguments
        // keep them from being swapped. The query is always null here.
        override suspend fun requestNearbyBrands(
            coordinate: GeoCoordinate?,
            offset: Int,
            limit: Int
        ): List<Brand> = requestBrands(
            offset = offset,
            limit = limit,
            coordinate = coordinate,
            query = null
        )

    }

}
