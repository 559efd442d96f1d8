package com.lorlalin.shared.data.brands

import app.api2.RestaurantApi
import com.lorlalin.shared.data.network.request.AppFlagsRequest
import com.lorlalin.shared.data.ui.GeoCoordinate
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

interface BrandRemoteDataSource {
    suspend fun requestBrands(
        offset: Int,
        limit: Int,
        coordinates: GeoCoordinate?,
        query: String?
    ): List<Brand>

    suspend fun saveCustomerBrand(customerId: Int, brand: Brand)

    class Impl @Inject constructor(
        private val tacitApi: RestaurantApi,
        private val ioDispatcher: CoroutineDispatcher
    ): BrandRemoteDataSource {

        // Blank and null queries are treated alike. With coordinates the results are sorted by
        // distance, or by name when searching. Without them they are sorted by state/province
        // code, or by name when searching.
        override suspend fun requestBrands(
            offset: Int,
            limit: Int,
            coordinates: GeoCoordinate?,
            query: String?
        ): List<Brand> {
            // The network call runs on ioDispatcher, so callers may invoke this from the main
            // thread.
            val companyBrands = withContext(ioDispatcher) {
                if (coordinates != null) {
                    if (query.isNullOrBlank()) {
                        tacitApi.getBrands(
                            offset,
                            limit,
                            latitude = coordinates.latitude,
                            longitude = coordinates.longitude,
                            orderBy = "Distance",
                        )
                    } else {
                        // searchTerm is named in its own third position, so the unnamed latitude
                        // and longitude after it fill the fourth and fifth slots.
                        tacitApi.getBrands(
                            offset,
                            limit,
                            searchTerm = query,
                            coordinates.latitude,
                            coordinates.longitude,
                            orderBy = "Name",
                        )
                    }
                } else {
                    if (query.isNullOrBlank()) {
                        tacitApi.getBrands(
                            offset,
                            limit,
                            orderBy = "StateProvinceCode"
                        )
                    } else {
                        // The query is passed by position into the same third slot that searchTerm
                        // takes above.
                        tacitApi.getBrands(
                            offset,
                            limit,
                            query,
                            orderBy = "Name",
                        )
                    }
                }
            }
            return companyBrands
        }

        // Only brand.id is sent, with a default AppFlagsRequest. Any response is discarded.
        override suspend fun saveCustomerBrand(customerId: Int, brand: Brand) {
            withContext(ioDispatcher) {
                tacitApi.updateFavoriteBrand(
                    customerId,
                    brand.id,
                    AppFlagsRequest()
                )
            }
        }
    }
}
