package com.lorlalin.shared.data.brands

import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.dataSource.user.BrandDataProvider
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.BeaconInfo
import com.lorlalin.shared.data.ui.GeoCoordinate
import com.lorlalin.shared.features.checkout.dialogs.toSelectedBrand
import app.model.store.StoreDetails
import kotlinx.coroutines.flow.e_2
import kotlinx.coroutines.flow.v_2

interface BrandRepository {
    fun getSelectedBrand(): v_2
    fun observeSelectedBrand(): e_2<SelectedBrand>
    fun refreshSelectedBrand(coordinates: GeoCoordinate?, forceRefresh: Boolean): v_2
    fun filterBrands(query: String, coordinates: GeoCoordinate?, offset: Int, limit: Int): v_2
    fun getCurrentBrandFromServer(): v_2
    fun getAllBrands(offset: Int, limit: Int, coordinates: GeoCoordinate?): v_2
    fun selectBrand(brandId: Int): v_2
    suspend fun clearSelectedBrand()
    suspend fun getCurrentBrand(): SelectedBrand?
    suspend fun mapBrands(beacons: List<BeaconInfo>?): List<StoreDetails>

    class Impl(
        private val userRepo: UserDataSource,
        private val remote: BrandRemoteDataSource,
        private val brandDataProvider: BrandDataProvider,
        private val storage: CurrentBrandStorage
    ) : BrandRepository, BaseDataSource() {

        override fun getSelectedBrand(): v_2 {
            return loadingResultFlow {
                storage.currentBrand()
            }
        }

        // Exposes the storage flow directly, without the loadingResultFlow wrapping the other
        // calls use.
        override fun observeSelectedBrand(): e_2<SelectedBrand> = storage.currentBrandFlow()

        override suspend fun clearSelectedBrand() {
            storage.clear()
        }

        override fun refreshSelectedBrand(
            coordinates: GeoCoordinate?,
            forceRefresh: Boolean
        ): v_2 = loadingResultFlow {
            brandDataProvider.fetchSelectedBrand(coordinates, forceRefresh)
        }

        override fun filterBrands(
            query: String,
            coordinates: GeoCoordinate?,
            offset: Int,
            limit: Int
        ): v_2 = loadingResultFlow {
            // requestBrands takes offset and limit before coordinates, unlike requestNearbyBrands,
            // which takes coordinates first.
            remote.requestBrands(offset, limit, coordinates, query)
        }

        override fun getCurrentBrandFromServer(): v_2 = loadingResultFlow {
            brandDataProvider.fetchCurrentBrand()
        }

        override fun getAllBrands(
            offset: Int,
            limit: Int,
            coordinates: GeoCoordinate?
        ): v_2 = loadingResultFlow {
            remote.requestNearbyBrands(coordinates, offset, limit)
        }

        override fun selectBrand(brandId: Int): v_2 =
            loadingResultFlow {
                val userBrand = brandDataProvider.getUserBrandInfo(brandId)
                // A response without a brand makes the block throw IllegalStateException, so
                // nothing is selected or stored.
                val brand = userBrand.brand ?: error("Failed to get brand info")
                selectBrandInternal(brand, userBrand.beacons, userBrand.stores)
            }

        override suspend fun getCurrentBrand(): SelectedBrand? {
            // A stored brand wins; otherwise the first nearby brand, requested without coordinates
            // (offset 0, limit 1), is used. first() throws on an empty page, and that, like any
            // other failure here, yields null.
            return try {
                storage.currentBrand()
                    ?: remote.requestNearbyBrands(null, 0, 1).first().toSelectedBrand()
            } catch (e: Exception) {
                null
            }
        }

        // A null beacon list is passed to the remote source unchanged.
        override suspend fun mapBrands(beacons: List<BeaconInfo>?): List<StoreDetails> = remote.sendLocations(beacons)

        // Guests favourite the brand locally, others save it on the server; the brand is only
        // stored when it is among the resulting favourites, otherwise the current one is kept.
        private suspend fun selectBrandInternal(
            brand: Brand,
            beacons: List<BeaconInfo>,
            stores: List<BeaconInfo>
        ): SelectedBrand? {
            val customer = userRepo.getCustomer()
            val brandInfo = if (customer.isGuest) {
                listOf(FavoriteBrand(brand.id))
            } else {
                remote.saveCustomerBrand(customer.id, brand)
            }

            // For guests the list holds only this brand, so this check always passes; for others
            // it depends on what saveCustomerBrand returns.
            val brandSelected = brandInfo.any { it.id == brand.id }
            return if (brandSelected) {
                storage.save(brand, beacons, stores)
            } else {
                storage.currentBrand()
            }
        }
    }
}
