package com.lorlalin.shared.features.checkout.dine_in.kitchen

import android.os.Looper
import androidx.lifecycle.Observer
import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.basket.SharedTableOrderDataSource
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.domain.usecases.order.AddOrderMenuItemToDineInOrderUseCase
import com.lorlalin.shared.domain.usecases.order.AddOrderMenuItemToDineInOrderUseCase.AddOrderMenuItemToDineInOrderRequest
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsByCheckScanCodeUseCase
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsByCheckScanCodeUseCase.GetOrderDetailsByCheckScanCodeRequest
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsByCheckScanCodeUseCase.GetOrderDetailsByCheckScanCodeResult
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Dine-in: items added to a scanned table check are sent to the kitchen as the table's order. */
@RunWith(RobolectricTestRunner::class)
class SendToKitchenViewModelTest {
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun theAddedItemsAreSentToTheKitchen() {
        TestBackend.startApp()
        val app = SharedApplication.INSTANCE.appComponent
        val tables = SharedTableOrderDataSource(app.restaurantRepository(), app.settings)
        // The table's check is scanned, then two burgers are added from the dine-in menu.
        val scanned = runBlocking {
            app.userDataSource().createGuest()
            GetOrderDetailsByCheckScanCodeUseCase(app.restaurantRepository(), tables, app.basketRepository(), app.settings, app.io())
                .invoke(GetOrderDetailsByCheckScanCodeRequest("MG101-T5")).first { it !is Result2.Loading }
        }
        val tableOrder = ((scanned as Result2.Success).data as GetOrderDetailsByCheckScanCodeResult).tableOrder
        runBlocking {
            AddOrderMenuItemToDineInOrderUseCase(app.restaurantRepository(), tables, app.basketRepository(), app.io())
                .invoke(AddOrderMenuItemToDineInOrderRequest(101, tableOrder,
                    listOf(OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11, orderItemQuantity = 2))))
                .first { it !is Result2.Loading }
        }

        val viewModel = app.sendToKitchenViewModel()
        val effects = ArrayList<KitchenEffect?>()
        viewModel.effects.observeForever(Observer<KitchenEffect?> { effects.add(it) })
        viewModel.handleEvent(SendToKitchenEvent.OnInit(SendToKitchenFlowData.ShowPreOrderedItemsFlowData))
        waitFor { viewModel.viewState.value?.items?.isNotEmpty() == true }
        assertEquals(listOf(2), viewModel.currentState.items.map { it.quantity })

        viewModel.handleEvent(SendToKitchenEvent.OnConfirm)
        // The server's table order replaces the basket: nothing is left to send, and the dialog closes.
        waitFor { viewModel.removed && effects.contains(KitchenEffect.ResetEffect) }
        assertTrue("${viewModel.currentState} $effects", viewModel.removed && viewModel.currentState.items.isEmpty())
        val sent = viewModel.basket!!.tableOrder!!
        assertEquals(tableOrder.posOrderId, sent.posOrderId)
        assertEquals(listOf(101), sent.orderMenuItems.map { it.menuItemId })
        assertTrue("${sent.firstCheck}", sent.firstCheck!!.totalAmount!! > 0.0)
    }
}
