package com.lorlalin.shared.features.checkout

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.wiring.SharedApplication
import com.lorlalin.campus.features.checkout.OrderActivity
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.basket.BasketDataSourceRemote
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.OrderRequest
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptFragment
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByOrderIdRequest
import app.api2.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The checkout, opened as the menu list's checkout button opens it: the flow data through the app's own intent factory. */
@RunWith(RobolectricTestRunner::class)
class CheckoutFragmentTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    @Test
    fun theCheckoutShowsTheCalculatedBasketAndPlacesTheOrder() {
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource()
        // The basket: a past order's two burgers, brought back as the location's basket.
        runBlocking {
            users.createGuest()
            val remote = BasketDataSourceRemote.Impl(component.restaurantApi(), users, TestBackend.appSettings())
            val past = remote.placeOrder(101, OrderRequest("c-1", OrderType.TakeOutOrder, null, null, null, null, null,
                listOf(OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11, orderItemQuantity = 2)),
                null, null, null, null, null, null, null, null))
            ReorderFromOrderHistoryUseCase.FullReorderImpl(component.basketRepository(), component.restaurantRepository(), Dispatchers.Unconfined)
                .invokeFlow(ReorderByOrderIdRequest(101, past.id!!, OrderType.TakeOutOrder, null)).first { it !is Result2.Loading }
        }
        val flow = OrderSummaryFlowData.TakeOutOrderSummaryFlowData(101, OrderType.TakeOutOrder, false)
        val intent = component.flowIntentFactory().createIntent(flow)
        assertEquals(OrderActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(OrderActivity::class.java, intent).setup().get()
        fun checkout() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<CheckoutFragment>().firstOrNull()
        fun waitFor(done: () -> Boolean) {
            for (i in 0 until 300) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                if (done()) return
                Thread.sleep(20)
            }
        }
        fun items() = checkout()?.view?.findViewById<RecyclerView>(R.id.item_list)?.adapter?.itemCount ?: 0
        waitFor { items() > 0 }
        assertEquals(1, items())
        // The totals are the stand-in server's calculation of the basket: two burgers at 9.50, with the location's 13% tax.
        val summary = checkout()!!.requireView().findViewById<View>(R.id.order_payment_summary)
        fun total() = summary.findViewById<TextView>(R.id.total).text.toString()
        waitFor { total() == "$21.47" }
        assertEquals("$21.47", total())
        assertEquals("$19.00", summary.findViewById<TextView>(R.id.subtotal).text.toString())
        val effects = ArrayList<Any?>()
        checkout()!!.viewModel.effects.observeForever { effects.add(it) }
        // A tap within 800 ms of the last one is dropped (DebouncedClickListener): the user has looked at the basket first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        checkout()!!.requireView().findViewById<Button>(R.id.btn_place_order).performClick()
        waitFor { effects.any { it is CheckoutContract.CheckoutEffect.OrderPlacedEffect } }
        val placed = effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() ?: error("$effects")
        // The stand-in server holds the placed order, and the checkout hands over to its receipt.
        val stored = runBlocking { component.restaurantApi().getOrder(101, placed.tableOrder.id!!, false) }
        assertEquals(OrderType.TakeOutOrder, stored.orderType)
        fun receipt() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is OrderReceiptFragment }
        waitFor { receipt() }
        assertTrue(receipt())
    }
}
