/*
 * Builds the user data source by hand against the test backend, signs a customer up through it,
 * and then gives that source to a ShareReferralViewModel through two use cases, waiting until its
 * view state holds the code the server returned.
 */
package com.lorlalin.shared.features.refer

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.orders.OrderEvent
import app.orders.OrderEventSender
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.referral.GetShareWithFriendUseCase
import com.lorlalin.shared.util.BarcodeRenderer
import com.lorlalin.shared.util.LocalizedMeasureFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Refer a friend: a signed-up customer gets the code to share from the server. */
@RunWith(RobolectricTestRunner::class)
class ShareReferralViewModelTest {
    @Test
    fun aRegisteredCustomerGetsTheirReferralCode() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val settings = TestBackend.appSettings(context)
        // The remote side uses TestBackend's restaurant API built from the same settings, so the
        // sign-up and the referral request both reach the test backend.
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(TestBackend.restaurantApi(settings, context)),
            UserLocalDataSource(context), BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        val customer = runBlocking {
            users.createGuest()
            // System.nanoTime() makes a new address for each run, and toList() collects the flow
            // to its end, so sign-up finishes before getCustomer reads the customer.
            users.signUpFlow("Ada", "Byron", "ada${System.nanoTime()}@example.com", null, "1990-01-01", "Secret-123", "12345", false, null).toList()
            users.getCustomer()
        }
        val io = Dispatchers.IO
        val viewModel = ShareReferralViewModel(
            GetCachedCustomerUseCase(users, io), GetShareWithFriendUseCase(users, io), LocalizedMeasureFormatter(context),
            object : OrderEventSender {
                // This sender ignores events because the test checks only the view state.
                override fun sendAll(vararg events: OrderEvent) {}
            },
        )
        // The view state fills in asynchronously, so the test waits for the code instead of
        // reading it at once.
        TestBackend.waitUntil { viewModel.viewState.value?.referralCode != null }
        val state = viewModel.viewState.value!!
        assertEquals("Ada", state.userName)
        // A customer whose id is 42 would expect FRIEND42.
        assertEquals("FRIEND${customer.id}", state.referralCode)
    }
}
