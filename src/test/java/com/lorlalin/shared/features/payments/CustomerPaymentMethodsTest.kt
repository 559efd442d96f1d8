package com.lorlalin.shared.features.payments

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
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsRequest
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The saved payment methods' list (the payment methods screen's manage flow), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CustomerPaymentMethodsTest {
    @Test
    fun aCustomerWithoutMethodsGetsAnEmptyList() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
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
        // The data source loads the stored customer in the background when it is made; signing up
        // before that load ends let it put back the guest (whose id then met the new token: ERR401).
        users.observeUser().first()
        val me = users.signUp("Pat", "Doe", "pat.cards@example.com", null, null, "Secret#123", "01101", false, null)
        settings.customerSettings.authToken = me.token
        settings.fcmToken = FCMTokenStatus(customerId = me.id)
        val useCase = GetCustomerAvailablePaymentMethodsUseCase(users, Dispatchers.IO)
        val request = GetCustomerAvailablePaymentMethodsRequest({ it.isCredit }, false)

        // The server's "no payment methods" error (ERR004) is an empty list, not an error.
        val none = useCase(request).last() as Result2.Success
        assertEquals(emptyList<Any>(), none.data.paymentMethods)

    }
}
