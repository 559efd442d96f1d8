/*
 * Runs the favourite toggle use case against the test backend's server, with one guest customer.
 * The guest is fetched first, and its token and id are written into the settings before
 * UserDataSource.Impl is built, so the data source's calls carry that guest. The toggle then runs
 * twice on location 101: the first run marks it favourite, and the second, given the location
 * returned by the first, unmarks it.
 */
package com.lorlalin.shared.features.location

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api2.Result2
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.data.ui.FCMTokenStatus
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The location details' favourite toggle (ChangeSingleFavoriteLocationUseCase) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FavouriteLocationTest {
    @Test
    fun aLocationIsMarkedFavouriteThenUnmarked() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Realm is initialised before any of the data sources below are created.
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val remote = UserDataSourceRemote.RetrofitImpl(TestBackend.restaurantApi(settings, context))
        val guest = remote.getCurrentCustomer()
        settings.customerSettings.authToken = guest.token
        settings.fcmToken = FCMTokenStatus(customerId = guest.id)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), remote, UserLocalDataSource(context),
            BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        val toggle = ChangeSingleFavoriteLocationUseCase(users, Dispatchers.IO)

        // last() waits for the flow's final emission; the cast fails the test if that emission is
        // not a Success.
        val marked = toggle(SingleFavoriteLocationRequest(Location(id = 101))).last() as Result2.Success
        assertEquals(true, marked.data.location.isFavoriteFlag)
        // The second call passes the location from the first result, whose isFavoriteFlag is
        // already true, so the toggle flips it back to false.
        val unmarked = toggle(SingleFavoriteLocationRequest(marked.data.location)).last() as Result2.Success
        assertEquals(false, unmarked.data.location.isFavoriteFlag)
    }
}
