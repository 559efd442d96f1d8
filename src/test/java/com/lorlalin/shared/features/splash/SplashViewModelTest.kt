/*
 * Starts the splash view model on a first run and checks that it reports order events, creates a
 * guest on the server and posts a dismiss effect. The data sources are built by hand on the test
 * backend, and the same users instance goes into every use case, so the guest the view model
 * creates is the one users returns afterwards. The use cases run on Dispatchers.IO, so the test
 * polls the collected effects instead of asserting at once.
 */
package com.lorlalin.shared.features.splash

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.orders.OrderEvent
import app.orders.OrderEventSender
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.brands.CurrentBrandStorage
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.data.dataSource.restaurant.LocationCache
import com.lorlalin.shared.data.dataSource.user.InitialAppDataSource
import com.lorlalin.shared.data.dataSource.user.OffersRemoteDataSource
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.PaymentCardProgramsCache
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.domain.usecases.CreateGuestUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetOffersUseCase
import com.lorlalin.shared.features.migration.old.CustomerStateCache
import com.lorlalin.shared.features.migration.old.MigrateCustomerFromOldAppUseCase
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
class SplashViewModelTest {
    @Test
    fun aFirstStartMakesAGuestAndDismissesTheSplash() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Realm is initialized first, before settings and the data sources below are built; here
        // the order comes from statement order alone.
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val api = TestBackend.restaurantApi(settings, context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(api), UserLocalDataSource(context),
            BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        // Combines offers, brand storage, card programs and location caches with the same users
        // and settings; it reaches the view model only through GetOffersUseCase.
        val appData = InitialAppDataSource.Impl(
            OffersRemoteDataSource(api, Dispatchers.IO), users, CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO),
            PaymentCardProgramsCache.PaymentCardProgramCacheImpl(), LocationDataSource2.Impl(context), LocationCache.LocationCacheImpl(), settings,
        )
        // Records every event passed to sendAll, in order, so the first-run report can be compared
        // as an exact list.
        val sent = mutableListOf<OrderEvent>()
        val splash = SplashViewModel(
            GetCachedCustomerUseCase(users, Dispatchers.IO),
            CreateGuestUseCase(users, Dispatchers.IO),
            MigrateCustomerFromOldAppUseCase(users, CustomerStateCache(context, settings), Dispatchers.IO),
            GetOffersUseCase(users, appData, settings, context.resources, Dispatchers.IO),
            settings,
            object : OrderEventSender {
                // Appending the vararg array adds each event one by one and keeps their order.
                override fun sendAll(vararg events: OrderEvent) { sent += events }
            },
        )
        val effects = mutableListOf<SplashEffect>()
        // The view model posts null for results that bring no effect.
        splash.effects.observeForever { effect: SplashEffect? -> if (effect != null) effects += effect }

        // No input event is sent; the work that leads to DismissEffect starts without one, and
        // this waits until that effect is collected.
        TestBackend.waitUntil { SplashEffect.DismissEffect in effects }

        // The first run is reported once, then the splash goes on with a new guest of the server.
        assertEquals(listOf(OrderEvent.EmptyEvent, OrderEvent.NoneEvent), sent)
        // The list is compared exactly, so any other non-null effect posted before the dismiss
        // would fail the test.
        assertEquals(listOf(SplashEffect.DismissEffect), effects)
        // Reads the customer back through the same users instance to confirm that the stored
        // customer is a guest.
        assertTrue(runBlocking { users.getCustomer() }.isGuest)
    }
}
