package com.lorlalin.shared.features.checkout.dine_in

import android.os.Looper
import androidx.lifecycle.Observer
import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.basket.SharedTableOrderDataSource
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.usecases.order.AddOrderMenuItemToDineInOrderUseCase
import com.lorlalin.shared.domain.usecases.order.AddOrderMenuItemToDineInOrderUseCase.AddOrderMenuItemToDineInOrderRequest
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsByCheckScanCodeUseCase
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsByCheckScanCodeUseCase.GetOrderDetailsByCheckScanCodeRequest
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsByCheckScanCodeUseCase.GetOrderDetailsByCheckScanCodeResult
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEffect
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.checkout.dine_in.kitchen.KitchenEffect
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenEvent
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenFlowData
import com.lorlalin.shared.features.checkout.dine_in.kitchen.sendToKitchenViewModel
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
class DineInTableOrderTest {
    private val app by lazy { SharedApplication.INSTANCE.appComponent }

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** The table's check is scanned, then two burgers are added from the dine-in menu (not sent yet). */
    private fun scanTableAndAddItems(): TableOrder {
        TestBackend.startApp()
        val tables = SharedTableOrderDataSource(app.restaurantRepository(), app.settings)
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
        return tableOrder
    }

    @Test
    fun theKitchenSendPostsTheItemsToTheTableCheck() {
        val tableOrder = scanTableAndAddItems()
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
        // The check keeps what the table ordered before (the stand-in server keeps the table's open check).
        assertEquals(tableOrder.orderMenuItems.map { it.menuItemId } + 101, sent.orderMenuItems.map { it.menuItemId })
        assertTrue("${sent.firstCheck}", sent.firstCheck!!.totalAmount!! > 0.0)
    }

    @Test
    fun closingTheDineInCheckoutSendsTheUnsentItems() {
        val tableOrder = scanTableAndAddItems()
        val viewModel = app.getDineInCheckoutViewModel()
        val effects = ArrayList<CheckoutEffect?>()
        var sent: TableOrder? = null
        // The table order as the server's answer left it when the checkout exits.
        viewModel.effects.observeForever(Observer<CheckoutEffect?> {
            effects.add(it)
            if (it == CheckoutEffect.ExitCheckoutEffect) sent = viewModel.findTableOrder()
        })
        viewModel.handleEvent(CheckoutEvent.OrderSummaryFlowEvent(
            OrderSummaryFlowData.DineInScanOrderSummaryFlowData(101, OrderType.InRestaurantTableOrder, tableOrder)))
        waitFor { viewModel.basket?.orderItems?.any { it.isNeedSentToKitchen } == true }

        viewModel.handleEvent(CheckoutEvent.OnCloseClickedEvent)
        waitFor { effects.contains(CheckoutEffect.ExitCheckoutEffect) }
        assertTrue("$effects", effects.contains(CheckoutEffect.ExitCheckoutEffect))
        assertEquals(tableOrder.orderMenuItems.map { it.menuItemId } + 101, sent!!.orderMenuItems.map { it.menuItemId })
    }
}
