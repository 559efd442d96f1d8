/*
 * Brand selection and lookup over three sources: CurrentBrandStorage holds the chosen brand,
 * BrandRemoteDataSource serves brand lists and saves, and BrandDataProvider fetches user brand
 * info. Most public calls run one suspend call inside loadingResultFlow, inherited from
 * BaseDataSource, to produce a Result2 flow. selectBrand chains the provider lookup into
 * selectBrandInternal, which decides whether storage is updated. getCurrentBrand and
 * observeSelectedBrand read storage without that wrapper.
 */
package com.lorlalin.shared.data.brands

import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.dataSource.user.BrandDataProvider
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.BeaconInfo
import com.lorlalin.shared.data.ui.DepthMessage
import com.lorlalin.shared.data.ui.GeoCoordinate
import com.lorlalin.shared.features.checkout.dialogs.toSelectedBrand
import app.model.store.StoreDetails
import app.api2.Result2
import kotlinx.coroutines.flow.Flow

interface BrandRepository {
    fun getSelectedBrand(): Flow<Result2<SelectedBrand?>>
    fun observeSelectedBrand(): Flow<SelectedBrand?>
    fun refreshSelectedBrand(coordinates: GeoCoordinate?, forceRefresh: Boolean): Flow<Result2<BrandDataProvider.UserBrandInfo>>
    fun filterBrands(query: String, coordinates: GeoCoordinate?, offset: Int, limit: Int): Flow<Result2<List<Brand>>>
    fun getCurrentBrandFromServer(): Flow<Result2<BrandDataProvider.UserBrandInfo>>
    fun getAllBrands(offset: Int, limit: Int, coordinates: GeoCoordinate?): Flow<Result2<List<Brand>>>
    fun selectBrand(brandId: Int): Flow<Result2<SelectedBrand?>>
    suspend fun clearSelectedBrand()
    suspend fun getCurrentBrand(): SelectedBrand?
    suspend fun mapBrands(beacons: List<BeaconInfo>?): List<StoreDetails>

    class Impl(
        private val userRepo: UserDataSource,
        private val remote: BrandRemoteDataSource,
        private val brandDataProvider: BrandDataProvider,
        private val storage: CurrentBrandStorage
    ) : BrandRepository, BaseDataSource() {

        override fun getSelectedBrand(): Flow<Result2<SelectedBrand?>> {
            return loadingResultFlow {
                storage.currentBrand()
            }
        }

        // Returns the storage flow as is, with no Result2 wrapping, so collectors see each stored
        // brand or null directly.
        override fun observeSelectedBrand(): Flow<SelectedBrand?> = storage.currentBrandFlow

        override suspend fun clearSelectedBrand() {
            storage.clear()
        }

        override fun refreshSelectedBrand(
            coordinates: GeoCoordinate?,
            forceRefresh: Boolean
        ): Flow<Result2<BrandDataProvider.UserBrandInfo>> = loadingResultFlow {
            brandDataProvider.fetchSelectedBrand(coordinates, forceRefresh)
        }

        override fun filterBrands(
            query: String,
            coordinates: GeoCoordinate?,
            offset: Int,
            limit: Int
        ): Flow<Result2<List<Brand>>> = loadingResultFlow {
            // requestBrands takes offset and limit before coordinates and query, while
            // requestNearbyBrands takes coordinates first, so keep each call's argument order when
            // editing.
            remote.requestBrands(offset, limit, coordinates, query)
        }

        override fun getCurrentBrandFromServer(): Flow<Result2<BrandDataProvider.UserBrandInfo>> = loadingResultFlow {
            brandDataProvider.fetchCurrentBrand()
        }

        override fun getAllBrands(
            offset: Int,
            limit: Int,
            coordinates: GeoCoordinate?
        ): Flow<Result2<List<Brand>>> = loadingResultFlow {
            remote.requestNearbyBrands(coordinates, offset, limit)
        }

        override fun selectBrand(brandId: Int): Flow<Result2<SelectedBrand?>> =
            loadingResultFlow {
                val userBrand = brandDataProvider.getUserBrandInfo(brandId)
                // A missing brand raises IllegalStateException inside the loadingResultFlow block.
                // Null card programs and depth messages are passed on as empty lists.
                val brand = userBrand.brand ?: error("Failed to get brand info")
                selectBrandInternal(brand, userBrand.paymentCardPrograms.orEmpty(), userBrand.depthMessages.orEmpty())
            }

        override suspend fun getCurrentBrand(): SelectedBrand? {
            return try {
                // The stored brand wins. Otherwise the first nearby brand is fetched with no
                // coordinates, offset 0 and limit 1. An empty list makes first() throw
                // NoSuchElementException.
                storage.currentBrand()
                    ?: remote.requestNearbyBrands(null, 0, 1).first().toSelectedBrand()
            } catch (e: Exception) {
                // Any exception, from storage, the network or an empty result, yields null instead
                // of propagating.
                null
            }
        }

        // A null beacon list is sent as an empty one.
        override suspend fun mapBrands(beacons: List<BeaconInfo>?): List<StoreDetails> = remote.sendLocations(beacons.orEmpty())

        // Guests favourite the brand locally, others save it on the server; the brand is only
        // stored when it is among the resulting favourites, otherwise the current one is kept.
        private suspend fun selectBrandInternal(
            brand: Brand,
            cardPrograms: List<PaymentCardProgram>,
            tierMessages: List<DepthMessage>
        ): SelectedBrand? {
            val customer = userRepo.getCustomer()
            // Guests skip the server and treat the brand as their only favourite, so the check
            // below always passes for them.
            val brandInfo = if (customer.isGuest) {
                listOf(FavoriteBrand(brand.id))
            } else {
                remote.saveCustomerBrand(customer.id, brand)
            }

            // If the server returns favourites with ids 3 and 7 for brand 7, it is saved. If it
            // returns only 3, the stored brand is returned unchanged.
            val brandSelected = brandInfo.any { it.id == brand.id }
            return if (brandSelected) {
                storage.saveCurrentBrand(brand, cardPrograms, tierMessages)
            } else {
                storage.currentBrand()
            }
        }
    }
}
