package com.lorlalin.shared.features.mobile_pay

import android.content.Context
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.util.BarcodeRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Mobile pay: the customer's code as a barcode to show at the till, once a card is stored. */
@RunWith(RobolectricTestRunner::class)
class MobilePayViewModelTest {
    @Test
    fun theCustomersCodeShowsAsABarcode() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val settings = TestBackend.appSettings(context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(TestBackend.restaurantApi(settings, context)),
            UserLocalDataSource(context), BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        val customer = runBlocking {
            users.createGuest()
            users.signUpFlow("Max", "Till", "max${System.nanoTime()}@example.com", null, "1990-01-01", "Secret-123", "12345", false, null).toList()
            users.getCustomer()
        }
        runBlocking { users.addCreditCard(CreditCardData("Max Till", "4111111111111111", "12", "30", "123")) }
        // As MobilePayComponent builds it.
        val viewModel = MobilePayViewModel(GetCustomerCodeUseCase(users, BarcodeRenderer(context), Dispatchers.IO))
        val effects = ArrayList<MobilePayEffect>()
        viewModel.effects.observeForever(Observer<MobilePayEffect?> { it?.let(effects::add) })
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (effects.isNotEmpty() || viewModel.viewState.value?.barcode != null) break
            Thread.sleep(20)
        }
        val state = viewModel.viewState.value!!
        assertEquals(emptyList<MobilePayEffect>(), effects)
        assertNotNull(state.barcode)
        assertEquals(customer.customerCode, state.number)
    }
}
