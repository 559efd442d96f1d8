package com.lorlalin.shared.features.checkout

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.shawnlin.numberpicker.NumberPicker
import com.lorlalin.shared.features.checkout.dialogs.SharedOrderTimePickerDialog
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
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
import com.lorlalin.shared.features.cutlery.CutleryContract
import com.lorlalin.shared.features.cutlery.CutleryListDialog
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dSecureFormFlowData
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormActivity
import com.lorlalin.shared.features.payments.PaymentsContract
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodDialog
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import android.content.Intent
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByOrderIdRequest
import app.api2.Result2
import app.orders.OrderEvent
import app.orders.OrderEventHandler
import com.lorlalin.analytics.impl.AnalyticsRouter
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

    private val component get() = SharedApplication.INSTANCE.appComponent
    private lateinit var activity: OrderActivity

    private fun checkout() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<CheckoutFragment>().firstOrNull()

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun items() = checkout()?.view?.findViewById<RecyclerView>(R.id.item_list)?.adapter?.itemCount ?: 0

    private fun total() = checkout()!!.requireView().findViewById<View>(R.id.order_payment_summary)
        .findViewById<TextView>(R.id.total).text.toString()

    /** A past order's two burgers, brought back as the location's basket, and the checkout of that basket, calculated. */
    private fun openCheckoutOfTwoBurgers(customersCard: String? = null) {
        val users = component.userDataSource()
        runBlocking {
            // A guest holds no cards: a card is a signed-up customer's.
            if (customersCard == null) users.createGuest()
            else {
                (users as UserDataSource.Impl).signUp("Sam", "Doe", "sam.checkout@example.com", null, null, "Secret#123", "01101", false, null)
                users.addCreditCard(CreditCardData("Sam Doe", customersCard, "12", "39", "123", postalCode = "01101"))
            }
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

        activity = Robolectric.buildActivity(OrderActivity::class.java, intent).setup().get()
        waitFor { items() > 0 }
        assertEquals(1, items())
        // The totals are the stand-in server's calculation of the basket: two burgers at 9.50, with the location's 13% tax.
        waitFor { total() == "$21.47" }
        assertEquals("$21.47", total())
        // A tap within 800 ms of the last one is dropped (DebouncedClickListener): the user has looked at the basket first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun theCheckoutShowsTheCalculatedBasketAndPlacesTheOrderWithTheCouponTyped() {
        openCheckoutOfTwoBurgers()
        assertEquals("$19.00", checkout()!!.requireView().findViewById<TextView>(R.id.subtotal).text.toString())
        checkout()!!.requireView().findViewById<TextView>(R.id.coupon_code).text = "SAVE10"
        val effects = ArrayList<Any?>()
        checkout()!!.viewModel.effects.observeForever { effects.add(it) }
        // Analytics: the app's own router (its only dispatcher drops events), with a recording dispatcher in its place.
        val analytics = ArrayList<OrderEvent>()
        @Suppress("UNCHECKED_CAST")
        (component.orderEventSender() as AnalyticsRouter).dispatchers.let { it as Array<OrderEventHandler> }[0] = object : OrderEventHandler {
            override val pending get() = analytics
            override fun dispatch(event: OrderEvent) { analytics.add(event) }
            override fun reset() {}
            override fun close() {}
        }
        checkout()!!.requireView().findViewById<Button>(R.id.btn_place_order).performClick()
        waitFor { effects.any { it is CheckoutContract.CheckoutEffect.OrderPlacedEffect } }
        val placed = effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() ?: error("$effects")
        // The placed order's analytics: one event for its one line (two burgers), then the order's item list.
        assertEquals(1, analytics.filterIsInstance<OrderEvent.OrderPlacedEvent>().size)
        assertEquals(listOf("2"), analytics.filterIsInstance<OrderEvent.ItemsLoadedEvent>().single().items!!.map { it.quantity })
        // The stand-in server holds the placed order, with the coupon's 10% off the burgers, and the checkout hands over to its receipt.
        val stored = runBlocking { component.restaurantApi().getOrder(101, placed.tableOrder.id!!, false) }
        assertEquals(OrderType.TakeOutOrder, stored.orderType)
        assertEquals(listOf(1.9), stored.tableChecks!!.single().discounts!!.map { it.value })
        fun receipt() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is OrderReceiptFragment }
        waitFor { receipt() }
        assertTrue(receipt())
    }

    @Test
    fun theLocationsCutleryIsChosenAndAddedToTheBasket() {
        openCheckoutOfTwoBurgers()
        // The location's menu holds cutlery and condiments in a group it hides from the menu list: the checkout offers them.
        val button = checkout()!!.requireView().findViewById<View>(R.id.btn_add_cutlery_and_condiments)
        waitFor { button.visibility == View.VISIBLE }
        button.performClick()
        fun dialog() = checkout()!!.childFragmentManager.findFragmentByTag("CutleryListDialogTag") as CutleryListDialog?
        fun rows() = (dialog()?.view?.findViewById<RecyclerView>(R.id.cutlery_list)?.allViews() ?: emptyList())
            .filter { (it.id == R.id.modifier_option || it.id == R.id.modifier_no_image_option) && it.visibility == View.VISIBLE }
        fun rowNamed(name: String) = rows().firstOrNull { it.findViewById<TextView>(R.id.name)?.text?.toString() == name }
        waitFor { rowNamed("Ketchup") != null }
        assertEquals(listOf("Cutlery set", "Ketchup"), rows().map { it.findViewById<TextView>(R.id.name).text.toString() })
        rowNamed("Ketchup")!!.performClick()
        // The sheet's quantities are worked out off the main thread: the add button waits for them.
        waitFor { (dialog()!!.viewModel.viewState.value as CutleryContract.ViewState).isBtnAddToOrderEnabled }
        dialog()!!.requireView().findViewById<View>(R.id.btn_add_to_order).performClick()
        fun basket() = runBlocking { component.basketRepository().getCurrentBasket() }!!.orderItems.map { it.name }
        waitFor { "Ketchup" in basket() }
        assertEquals(listOf("Classic burger", "Ketchup"), basket())
    }

    @Test
    fun thePickUpTimeIsChosenInTheTimePicker() {
        openCheckoutOfTwoBurgers()
        checkout()!!.requireView().findViewById<View>(R.id.order_time).findViewById<View>(R.id.btn_change).performClick()
        // The picker lists the times the server gives for the basket's items today (the 24-hour location: from midnight).
        fun picker() = checkout()!!.childFragmentManager.findFragmentByTag("DialogOrderTimePicker TAG") as SharedOrderTimePickerDialog?
        waitFor { picker()?.view != null }
        val times = picker()!!.requireView().findViewById<NumberPicker>(R.id.time)
        assertTrue(times.maxValue >= 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        picker()!!.requireView().findViewById<View>(R.id.btn_ok).performClick()
        val model = checkout()!!.viewModel as CheckoutViewModel
        waitFor { model.targetTime != null }
        val zone = DateTimeZone.forID("America/Toronto")
        assertEquals(DateTime.now(zone).withTimeAtStartOfDay(), model.targetTime!!.withZone(zone))
    }

    @Test
    fun aCardChosenForTheOrderThatAsksFor3dSecureOpensTheServersForm() {
        // The stand-in server asks for 3-D Secure for a card number ending 3220.
        openCheckoutOfTwoBurgers(customersCard = "4000000000003220")
        checkout()!!.requireView().findViewById<View>(R.id.order_payment_method).findViewById<View>(R.id.btn_add_payment_method).performClick()
        fun dialog() = checkout()!!.childFragmentManager.findFragmentByTag("select_payment_method") as SelectPaymentMethodDialog?
        fun cards() = dialog()?.view?.findViewById<RecyclerView>(R.id.credit_cards_list)
        fun texts(v: View) = v.allViews().filterIsInstance<TextView>().map { it.text.toString() }
        waitFor { dialog()?.view != null }
        // The sheet fills the screen, as on a phone (a floating window here gives its weighted list no height).
        dialog()!!.requireDialog().window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        waitFor { cards()?.let { list -> texts(list).any { "3220" in it } } == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        cards()!!.allViews().first { it.parent === cards() && texts(it).any { t -> "3220" in t } }.performClick()
        waitFor { (dialog()!!.viewModel.viewState.value as PaymentsContract.ViewState).selectedPaymentMethodIds.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog()!!.requireView().findViewById<View>(R.id.btn_done).performClick()
        val model = checkout()!!.viewModel as CheckoutViewModel
        waitFor { model.selectedPayments.isNotEmpty() }
        assertEquals(1, model.selectedPayments.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        checkout()!!.requireView().findViewById<Button>(R.id.btn_place_order).performClick()
        // The order's payment asks for the card's 3-D Secure form, and the checkout opens the form page with it.
        val started = ArrayList<Intent>()
        waitFor { shadowOf(activity).nextStartedActivity?.let { started.add(it) }; started.isNotEmpty() }
        assertEquals(CreditCard3dsFormActivity::class.java.name, started.single().component?.className)
        val form = started.single().getParcelableExtra<FlowData>("extra_flow_data") as CreditCard3dSecureFormFlowData
        assertTrue(form.html, form.html.contains("<form"))
    }

    private fun View.allViews(): List<View> =
        listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allViews() } } ?: emptyList())
}
