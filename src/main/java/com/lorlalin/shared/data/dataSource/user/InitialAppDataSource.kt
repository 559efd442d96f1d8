/*
 * Fetches the user's app data from the server, keeps the latest result in memory, and copies parts
 * of it into settings, the payment-program cache, brand storage and the location cache. Every
 * fetch path in Impl stores the response in userData, saves loyalty settings and payment programs,
 * and most also update currentBrand, closestBrand and lastCoordinate. Reads such as allergens,
 * badges and getBrandOffers are served from that stored response. When automatic campus selection
 * is on, requests carry the device coordinate and the stored brand id. Otherwise plain app data is
 * requested. A single Mutex serialises the methods that fetch and write this shared state.
 */
package com.lorlalin.shared.data.dataSource.user

import android.location.Location

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.brands.Brand
import com.lorlalin.shared.data.brands.ClosestBrand
import com.lorlalin.shared.data.brands.CurrentBrandStorage
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.data.dataSource.restaurant.LocationCache
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.ProgramType
import com.lorlalin.shared.data.ui.Allergens
import com.lorlalin.shared.data.ui.BadgeModel
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.DigitalAsset
import com.lorlalin.shared.data.ui.GeoCoordinate
import com.lorlalin.shared.data.ui.RewardsAndOffers

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

interface InitialAppDataSource : OffersDataSource, PaymentProgramRepository, BrandDataProvider {

    /**
     * Clears user data.
     */
    fun clearUserData()

    /**
     * Picks the first program whose type is Loyalty or LoyaltyAndGift and returns its id, or -1
     * when there is none; forceRefresh is passed on as the refresh flag of getPaymentCardPrograms.
     */
    suspend fun getLoyaltyProgramId(forceRefresh: Boolean): Int {
        val cards = getPaymentCardPrograms(forceRefresh)
        val loyaltyOrGiftPrograms = cards.firstOrNull {
            it.programType == ProgramType.Loyalty || it.programType == ProgramType.LoyaltyAndGift
        }
        return loyaltyOrGiftPrograms?.programId ?: -1
    }

    class Impl(
        val network: OffersRemoteDataSource,
        val userRepo: UserDataSource,
        val brandStorage: CurrentBrandStorage,
        val paymentProgramsCache: PaymentCardProgramsCache,
        val locationManager: LocationDataSource2,
        val locationCache: LocationCache,
        val settings: AppSettings
    ) : BaseDataSource(), InitialAppDataSource {
        /**
         * In-memory state from the last server response; the suspend methods that write it do so
         * while holding mutex.
         */
        var lastCoordinate: GeoCoordinate? = null
        var currentBrand: Brand? = null
        var closestBrand: ClosestBrand? = null
        var userData: UserData? = null

        companion object {
            fun findPaymentCardProgram(
                programs: List<PaymentCardProgram>,
                brandId: Int?,
                checkLoyaltyCardAutomatically: Boolean
            ): PaymentCardProgram? {
                // Only Gift and LoyaltyAndGift programs qualify; with
                // checkLoyaltyCardAutomatically set, they must also be electronic loyalty cards.
                fun isProgramCorrect(it: PaymentCardProgram): Boolean = when (it.programType) {
                    ProgramType.Gift, ProgramType.LoyaltyAndGift -> when {
                        checkLoyaltyCardAutomatically && !it.isElectronicLoyaltyCard -> false
                        else -> true
                    }

                    else -> false
                }

                // A program for the requested brand wins, otherwise a brand-less one; e.g. brandId
                // 5 with [A(brand 5, Loyalty), B(brand null, Gift)] skips A for its type and
                // returns B.
                return programs.firstOrNull {
                    brandId == it.brandId && isProgramCorrect(it)
                } ?: programs.firstOrNull {
                    it.brandId == null && isProgramCorrect(it)
                }
            }
        }

        /**
         * Empty until a response has been stored, and again after clearUserData.
         */
        override val allergens: List<Allergens>
            get() = userData?.allergens.orEmpty()

        override val badges: List<BadgeModel>
            get() = userData?.badges.orEmpty()

        override val digitalAssets: ArrayList<DigitalAsset>?
            get() {
                // Reads the cache without the mutex and returns null at the first missing step: no
                // cached programs, no brand-less electronic gift program, or no assets.
                val paymentCardPrograms = paymentProgramsCache.getPaymentCardPrograms() ?: return null
                val paymentCardProgram =
                    findPaymentCardProgram(paymentCardPrograms, null, true) ?: return null
                val assets = paymentCardProgram.digitalAssets ?: return null
                return ArrayList(assets.map {
                    DigitalAsset(it.imageLink, it.seq, it.id, it.digitalAssetName)
                })
            }

        override fun clearUserData() {
            userData = null
        }

        /**
         * kotlinx Mutex is not reentrant, so a method holding it must not call another method that
         * locks it; retrievePaymentCardProgramsFromServer does not lock and is only called from
         * inside getPaymentCardPrograms' lock.
         */
        val mutex = Mutex()

        /**
         * Returns null when location is unavailable; otherwise the device's last fix, falling back
         * to the previously stored coordinate when there is no fix.
         */
        private fun currentCoordinate(): GeoCoordinate? = if (!locationManager.isLocationAvailable())
            null
        else locationManager.getLastLocation()
            ?.let { GeoCoordinate(it.latitude, it.longitude) }
            ?: lastCoordinate

        // Two coordinates count as the same location when they are less than 100 metres apart
        private fun isSameLocation(last: GeoCoordinate?, coordinate: GeoCoordinate?): Boolean {
            // Also covers both being null; if exactly one is null, the locations differ.
            if (last == coordinate) return true
            if (last != null && coordinate != null) {
                val results = FloatArray(1)
                Location.distanceBetween(
                    last.latitude, last.longitude,
                    coordinate.latitude, coordinate.longitude,
                    results
                )
                // results[0] holds the distance in metres, e.g. 60 m counts as the same location
                // and 150 m does not.
                return results[0] < 100
            }
            return false
        }

        /**
         * Fetches plain app data with no brand or coordinate and leaves currentBrand, closestBrand
         * and brand storage untouched; callers must already hold mutex.
         */
        suspend fun retrievePaymentCardProgramsFromServer(): List<PaymentCardProgram> {
            val userData = network.getAppData()
            this.userData = userData
            settings.saveLoyaltyItems(userData.settings)
            val programs = userData.paymentCardPrograms.orEmpty()
            paymentProgramsCache.savePaymentCardPrograms(programs)
            return programs
        }

        override suspend fun getBrandOffers(skipCached: Boolean): List<BrandOffer> {
            // getOfferedData takes the mutex itself, so it runs after the lock is released
            val cached = mutex.withLock { userData }
            // The cached value is used only when skipCached is false; otherwise, or when nothing
            // is cached, loadUserData refreshes the data.
            return if (!skipCached && cached != null) cached.brandOffers.orEmpty()
            else loadUserData(false, true).brandOffers.orEmpty()
        }

        override suspend fun loadUserData(
            forceAppLocation: Boolean,
            refreshData: Boolean
        ): UserData = mutex.withLock {
            // The automatic campus setting decides both whether a coordinate is read and which
            // endpoint is called.
            val locationEnabled = settings.isCampusSelectionAutomatic
            val coordinate = if (locationEnabled) {
                currentCoordinate()
            } else null

            val cached = this.userData
            val userData = when {
                locationEnabled -> {
                    // Without refreshData, the stored response is reused only if one exists, so a
                    // first call always reaches the network.
                    val refresh = refreshData || cached == null
                    if (refresh) {
                        network.fetchUserData(
                            brandStorage.currentBrand()?.id,
                            coordinate
                        )
                    } else cached!!
                }
                else -> {
                    if (refreshData || cached == null) {
                        network.getAppData()
                    } else cached
                }
            }
            // The same persistence steps run when the cached response is reused, so settings and
            // caches are rewritten from it.
            this.userData = userData
            settings.saveLoyaltyItems(userData.settings)
            paymentProgramsCache.savePaymentCardPrograms(userData.paymentCardPrograms.orEmpty())
            val brand = userData.currentBrand
            currentBrand = brand
            if (brand != null) {
                brandStorage.saveCurrentBrand(
                    brand,
                    userData.paymentCardPrograms.orEmpty(),
                    userData.depthMessages.orEmpty()
                )
            }
            // closestBrand is replaced only when the coordinate changed, so a repeat call from the
            // same spot keeps the existing value.
            if (locationEnabled && coordinate != lastCoordinate) {
                closestBrand = userData.closestBrand
                lastCoordinate = coordinate
            }
            return@withLock userData
        }

        override suspend fun fetchSelectedBrand(
            coordinate: GeoCoordinate?,
            forceUpdate: Boolean,
        ): BrandDataProvider.UserBrandInfo = mutex.withLock {
            val currentBrandId = brandStorage.currentBrand()?.id
            // False when brand storage holds no brand, which forces a fetch.
            val sameBrand = currentBrandId?.let { it == currentBrand?.id } ?: false
            // Returns the in-memory brands without a network call when the brand matches, the
            // coordinate is within 100 m and forceUpdate is false; programs and depth messages are
            // null in this case.
            if (sameBrand && isSameLocation(lastCoordinate, coordinate) && !forceUpdate) {
                return@withLock BrandDataProvider.UserBrandInfo(
                    brand = currentBrand,
                    closestBrand = closestBrand,
                    paymentCardPrograms = null,
                    depthMessages = null
                )
            }
            val userData = network.fetchUserData(currentBrandId, coordinate)
            this.userData = userData
            // Unlike loadUserData, the coordinate and closestBrand are always replaced here, even
            // when the coordinate is null.
            lastCoordinate = coordinate
            val brand = userData.currentBrand
            currentBrand = brand
            closestBrand = userData.closestBrand
            settings.saveLoyaltyItems(userData.settings)
            paymentProgramsCache.savePaymentCardPrograms(userData.paymentCardPrograms.orEmpty())
            locationCache.putAll(brand?.locations.orEmpty())
            if (brand != null) {
                brandStorage.saveCurrentBrand(
                    brand,
                    userData.paymentCardPrograms.orEmpty(),
                    userData.depthMessages.orEmpty()
                )
            }
            return@withLock BrandDataProvider.UserBrandInfo(
                brand = userData.currentBrand,
                closestBrand = userData.closestBrand,
                paymentCardPrograms = null,
                depthMessages = null
            )
        }

        override suspend fun getPaymentCardPrograms(refresh: Boolean): List<PaymentCardProgram> = mutex.withLock {
            // With manual selection, refresh always fetches, and a cache miss also fetches.
            return@withLock if (!settings.isCampusSelectionAutomatic) {
                if (refresh) {
                    retrievePaymentCardProgramsFromServer()
                } else {
                    paymentProgramsCache.getPaymentCardPrograms() ?: retrievePaymentCardProgramsFromServer()
                }
            } else {
                // With automatic selection, a cached list is returned unless refresh is set; a
                // fetch uses the stored brand id and current coordinate.
                val cached = paymentProgramsCache.getPaymentCardPrograms()
                if (cached != null && !refresh) {
                    cached
                } else if (settings.isCampusSelectionAutomatic) {
                    val coordinate = currentCoordinate()
                    val userData =
                        network.fetchUserData(brandStorage.currentBrand()?.id, coordinate)
                    this.userData = userData
                    settings.saveLoyaltyItems(userData.settings)
                    val programs = userData.paymentCardPrograms
                    paymentProgramsCache.savePaymentCardPrograms(programs.orEmpty())
                    // Only the in-memory brand changes here; brand storage and the location cache
                    // are not written.
                    currentBrand = userData.currentBrand
                    if (coordinate != lastCoordinate) {
                        closestBrand = userData.closestBrand
                        lastCoordinate = coordinate
                    }
                    programs.orEmpty()
                } else {
                    retrievePaymentCardProgramsFromServer()
                }
            }
        }

        override suspend fun getGiftProgramId(
            useCache: Boolean,
            checkLoyaltyCardAutomatically: Boolean
        ): Int {
            // Read before getPaymentCardPrograms runs, so a fetch there does not change the brand
            // id used for matching.
            val currentBrandId = brandStorage.currentBrand()?.id
            // useCache is passed as getPaymentCardPrograms' refresh flag.
            val cards = getPaymentCardPrograms(useCache)
            // Returns -1 when no gift program matches the brand or the brand-less fallback.
            return findPaymentCardProgram(
                cards,
                currentBrandId,
                checkLoyaltyCardAutomatically
            )?.programId ?: -1
        }

        override suspend fun fetchCurrentBrand(): BrandDataProvider.UserBrandInfo =
            mutex.withLock {
                // Requests with neither brand nor coordinate and replaces both brands and the
                // caches from the result.
                val userData = network.fetchUserData(null, null)
                this.userData = userData
                currentBrand = userData.currentBrand
                closestBrand = userData.closestBrand
                settings.saveLoyaltyItems(userData.settings)
                paymentProgramsCache.savePaymentCardPrograms(userData.paymentCardPrograms.orEmpty())
                val brand = userData.currentBrand
                locationCache.putAll(brand?.locations.orEmpty())
                if (brand != null) {
                    brandStorage.saveCurrentBrand(
                        brand,
                        userData.paymentCardPrograms.orEmpty(),
                        userData.depthMessages.orEmpty()
                    )
                }
                return@withLock BrandDataProvider.UserBrandInfo(
                    brand = userData.currentBrand,
                    closestBrand = userData.closestBrand,
                    paymentCardPrograms = null,
                    depthMessages = null,
                )
            }

        override suspend fun getUserBrandInfo(brandId: Int?): BrandDataProvider.UserBrandInfo =
            mutex.withLock {
                // Does not update currentBrand, closestBrand or brand storage; only this method
                // returns the payment programs and depth messages in the result.
                val userData = network.fetchUserData(brandId, null)
                this.userData = userData
                settings.saveLoyaltyItems(userData.settings)
                paymentProgramsCache.savePaymentCardPrograms(userData.paymentCardPrograms.orEmpty())
                val brand = userData.currentBrand
                locationCache.putAll(brand?.locations.orEmpty())
                return@withLock BrandDataProvider.UserBrandInfo(
                    brand = userData.currentBrand,
                    closestBrand = userData.closestBrand,
                    paymentCardPrograms = userData.paymentCardPrograms,
                    depthMessages = userData.depthMessages
                )
            }

        override suspend fun getRewardsAndOffers(locationId: Int?): RewardsAndOffers {
            val customer = userRepo.getCustomer()
            // Both checks throw IllegalArgumentException; a null locationId passes, since only -1
            // is rejected.
            require(customer.id != -1) { "To get Rewards and Offers customer should not be null or with invalid id" }
            require(locationId != -1) { "Invalid value of locationId: $locationId to get rewards and offers" }
            // Uses cached programs when present, since getPaymentCardPrograms is called without
            // refresh.
            val loyaltyProgramId = getLoyaltyProgramId(false)
            // Without a loyalty program the result is three empty lists and no request is made.
            if (loyaltyProgramId == -1) {
                return RewardsAndOffers(
                    mutableListOf(),
                    mutableListOf(),
                    mutableListOf()
                )
            }
            return network.getRewardsAndOffers(loyaltyProgramId, customer.id, locationId)
        }

        /**
         * Passed straight to the remote source with no locking and no cached state.
         */
        override suspend fun getOrderOffers(
            customerId: Int,
            targetTime: String?,
            locationId: Int,
            orderItems: List<OrderMenuItemResponse>
        ) = network.getOrderOffers(customerId, targetTime, locationId, orderItems)
    }
}
