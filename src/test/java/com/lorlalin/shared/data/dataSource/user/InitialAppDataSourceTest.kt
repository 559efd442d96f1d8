/*
 * Builds InitialAppDataSource.Impl by hand from a UserDataSource.Impl, a remote offers source,
 * brand storage, a payment-card program cache and location sources. All of them share one settings
 * object and one restaurant API from TestBackend. loadUserData runs once before anything is
 * checked: its result gives the offers, while allergens, badges and the loyalty program id are
 * read from the source's own state afterwards.
 */
package com.lorlalin.shared.data.dataSource.user

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.brands.CurrentBrandStorage
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.data.dataSource.restaurant.LocationCache
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitialAppDataSourceTest {
    @Test
    fun appDataComesFromTheServerAndItsProgramsAreCached() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Realm is initialised before any of the stores built below are used.
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val api = TestBackend.restaurantApi(settings, context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(api), UserLocalDataSource(context),
            BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        val source = InitialAppDataSource.Impl(
            OffersRemoteDataSource(api, Dispatchers.IO), users, CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO),
            PaymentCardProgramsCache.PaymentCardProgramCacheImpl(), LocationDataSource2.Impl(context), LocationCache.LocationCacheImpl(), settings,
        )

        // The result is kept only for its offers, and the other checks read the source itself
        // after this call has filled it.
        val data = source.loadUserData(false, true)

        assertTrue(source.allergens.any { it.name == "Gluten" })
        // The badges that the menus' items are marked with (GetBadgesUseCase hands these to the menu screens).
        assertEquals(listOf("Popular", "Vegetarian"), source.badges.map { it.name })
        // orEmpty turns a null offers list into an empty one, so a missing list fails the
        // comparison with [104] instead of throwing.
        assertEquals(listOf(104), data.offers.orEmpty().map { it.id })
        // The loyalty program is the first Loyalty or LoyaltyAndGift program of the cached list.
        assertEquals(2, source.getLoyaltyProgramId(false))
    }
}
