/*
 * Runs the add, list and delete delivery-address use cases end to end against the test backend,
 * through a real UserDataSource. The test first gets a guest from the remote source and stores its
 * token and id in the settings the data source is given. It then adds an address, reads the list,
 * adds a second default address and deletes both. Each use case call returns a flow: the test
 * takes its last emission, or the first for the observable list, and casts it to Result2.Success,
 * so any other result fails with a cast error.
 */
package com.lorlalin.shared.features.location.delivery

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api2.Result2
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.FCMTokenStatus
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The delivery-address jobs' use cases, through the app's own data source, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DeliveryAddressesTest {
    @Test
    fun anAddedAddressIsListedThenDeleted() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Realm is initialized before UserLocalDataSource is built below.
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val remote = UserDataSourceRemote.RetrofitImpl(TestBackend.restaurantApi(settings, context))
        val guest = remote.getCurrentCustomer()
        // The requests below carry no customer, so the guest's token and id go into the shared
        // settings first.
        settings.customerSettings.authToken = guest.token
        settings.fcmToken = FCMTokenStatus(customerId = guest.id)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), remote, UserLocalDataSource(context),
            BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )

        val added = AddDeliveryAddressesUseCase(users, Dispatchers.IO)(
            AddDeliveryAddressesRequest(DeliveryAddress(streetName = "12 Main St", city = "Springfield", postalCode = "01101", defaultDeliveryAddressFlag = true))
        ).last() as Result2.Success
        // single fails if no address, or more than one, has this street.
        val stored = added.data.addresses.single { it.streetName == "12 Main St" }
        val listed = GetObservableDeliveryAddressesUseCase(users, Dispatchers.IO)(GetObservableDeliveryAddressesRequest(true)).first() as Result2.Success
        // The list holds exactly the added address, so the guest must start with none.
        assertEquals(listOf(stored.id), listed.data.addresses.map { it.id })

        // An address added as the delivery default (as the delivery screen adds one) takes the flag from the one before.
        val next = AddDeliveryAddressesUseCase(users, Dispatchers.IO)(AddDeliveryAddressesRequest(DeliveryAddress(streetName = "14 Main St",
            city = "Springfield", defaultDeliveryAddressFlag = true))).last() as Result2.Success
        // Both addresses asked for the default flag; after the second add only "14 Main St" still
        // has it.
        assertEquals(listOf("14 Main St"), next.data.addresses.filter { it.defaultDeliveryAddressFlag }.map { it.streetName })
        // Removes the second address, taking it to be the last in the returned list; its result is
        // not checked, and !! throws if it has no id.
        DeleteDeliveryAddressesUseCase(users, Dispatchers.IO)(DeleteDeliveryAddressesRequest(next.data.addresses.last().id!!)).last()

        val deleted = DeleteDeliveryAddressesUseCase(users, Dispatchers.IO)(DeleteDeliveryAddressesRequest(stored.id!!)).last() as Result2.Success
        // With both deleted, the guest's list is back to empty.
        assertTrue(deleted.data.addresses.isEmpty())
    }
}
