package com.lorlalin.shared.features.checkout

import androidx.core.view.allViews
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.shawnlin.numberpicker.NumberPicker
import com.lorlalin.shared.features.checkout.dialogs.SharedOrderTimePickerDialog
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import com.lorlalin.shared.util.getDateFormatter
import android.widget.Button
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import android.widget.EditText
import com.google.gson.JsonObject
import com.lorlalin.shared.features.order.MenuItemListActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplay
import stubs.server.SignedCalls
import stubs.server.StubServer
import stubs.server.str
import stubs.server.num
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.wiring.SharedApplication
import com.lorlalin.campus.features.checkout.OrderActivity
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.waitUntil
import com.lorlalin.orderon.TestBackend.turnTo
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.PriceResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptFragment
import com.lorlalin.shared.features.help.HelpDialogFragment
import com.lorlalin.shared.features.help.HelpFlowData
import android.widget.RatingBar
import com.lorlalin.shared.features.cutlery.CutleryContract
import com.lorlalin.shared.features.cutlery.CutleryListDialog
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dSecureFormFlowData
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormActivity
import com.lorlalin.shared.features.payments.PaymentsContract
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodDialog
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.request.GenerateCardRequest
import com.lorlalin.shared.features.rewards.order.DialogOrderOffersImpl
import com.lorlalin.shared.features.rewards.order.OfferSelectionContract
import com.lorlalin.shared.features.rewards.order.OrderOffersViewImpl
import com.lorlalin.shared.features.rewards.order.bottomsheet.OrderOffersBottomSheetDialogFragment
import android.content.Intent
import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL
import app.orders.OrderEvent
import app.orders.OrderEventHandler
import com.lorlalin.analytics.impl.AnalyticsRouter
import kotlinx.coroutines.flow.first
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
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
    private lateinit var screen: ActivityController<OrderActivity>
    private val activity get() = screen.get()

    /** The checkout's activity is closed, so that its views' layout callbacks (the notes field's keyboard listener) do
     * not run into the next test's start. */
    @After
    fun close() {
        if (::screen.isInitialized) screen.pause().stop().destroy()
        TestBackend.closeScreens()
    }

    private fun checkout() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<CheckoutFragment>().firstOrNull()

    private fun items() = checkout()?.view?.findViewById<RecyclerView>(R.id.item_list)?.adapter?.itemCount ?: 0

    private fun total() = checkout()!!.requireView().findViewById<View>(R.id.order_payment_summary)
        .findViewById<TextView>(R.id.total).text.toString()

    /** A past order's two burgers (and a small coffee, with [coffee]), brought back as the location's basket, and the
     * checkout of that basket, calculated. */
    private fun openCheckoutOfTwoBurgers(customersCard: String? = null, location: Int = 101, coffee: Boolean = false,
                                         loyaltyBalance: Double? = null, loyaltyPoints: Double? = null) {
        val users = component.userDataSource()
        runBlocking {
            // A guest holds no cards: a card is a signed-up customer's.
            if (customersCard == null) users.createGuest()
            else {
                (users as UserDataSource.Impl).signUp("Sam", "Doe", "sam.$customersCard@example.com", null, null, "Secret#123", "01101", false, null)
                users.addCreditCard(CreditCardData("Sam Doe", customersCard, "12", "39", "123", postalCode = "01101"))
                if (loyaltyBalance != null || loyaltyPoints != null) {
                    users.generateGiftCard(2, GenerateCardRequest(initialAmount = 0.0))
                    val card = StubServer.shared().customers.byEmail("sam.$customersCard@example.com")!!.paymentCards.single()
                    loyaltyBalance?.let { card.addProperty("Balance", it) }
                    loyaltyPoints?.let { card.addProperty("Points", it) }
                }
            }
            TestBackend.reorderedBasket(listOf(OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11, orderItemQuantity = 2)) +
                listOfNotNull(OrderMenuItemResponse(menuItemId = 104, menuItemGroupId = 12, price = PriceResponse(id = 1041)).takeIf { coffee }), location)
        }
        val flow = OrderSummaryFlowData.TakeOutOrderSummaryFlowData(location, OrderType.TakeOutOrder, false)
        val intent = component.flowIntentFactory().createIntent(flow)
        assertEquals(OrderActivity::class.java.name, intent.component?.className)

        screen = Robolectric.buildActivity(OrderActivity::class.java, intent).setup()
        waitUntil { items() > 0 }
        assertEquals(if (coffee) 2 else 1, items())
        // The totals are the stand-in server's calculation of the basket: two burgers at 9.50, with the location's 13% tax
        // ($21.47), and the tip the summary picks by default, 10% of the subtotal ($1.90). With the coffee at 2.00: $23.73
        // and $2.10 (no offer is picked yet: the burgers' free coffee is not taken off).
        val expected = if (coffee) "$25.83" else "$23.37"
        waitUntil { total() == expected }
        assertEquals(expected, total())
        // The brand has rewards: the checkout asks for the calculated order's offers (POST .../orders/offers).
        TestBackend.waitFor { (checkout()!!.viewModel as CheckoutViewModel).predefinedDiscounts.takeIf { it.isNotEmpty() } }
        // A tap within 800 ms of the last one is dropped (DebouncedClickListener): the user has looked at the basket first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The checkout's toolbar shows its back arrow, which goes back to the order type choice. */
    @Test
    fun theToolbarsBackArrowLeavesTheCheckout() {
        openCheckoutOfTwoBurgers()
        TestBackend.click(checkout()!!.requireView().findViewById<View>(R.id.toolbar).findViewById(R.id.back_arrow))
        val next = TestBackend.waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(MainFlowData.ShowOrderDeliveryTypeFlowData(null), next.getParcelableExtra<FlowData>("extra_flow_data"))
    }

    @Test
    fun theCheckoutShowsTheCalculatedBasketAndPlacesTheOrderWithTheCouponTyped() {
        openCheckoutOfTwoBurgers()
        assertEquals("$19.00", checkout()!!.requireView().findViewById<TextView>(R.id.subtotal).text.toString())
        // The coupon field's label says what it takes (it was shown with no text).
        assertEquals(activity.getString(R.string.mgn_checkout_label_coupon_code), checkout()!!.requireView().findViewById<TextView>(R.id.label_coupon_code).takeIf { it.isShown }?.text.toString())
        // The burgers' row: their price, and the two meals they count for on a meal plan (as the receipt shows them).
        assertEquals("2 meals + $19.00", checkout()!!.requireView().findViewById<View>(R.id.item_list).findViewById<TextView>(R.id.price).text.toString())
        // A code the server does not know: its calculation is refused with the server's message, and the totals stay.
        typeCoupon("WRONG")
        TestBackend.waitFor { (activity.supportFragmentManager.findFragmentByTag("RRR") as DialogFragment?)?.dialog?.window?.decorView
            ?.takeIf { "The promo code is not valid" in TestBackend.texts(it) } }
        assertEquals("$23.37", total())
        // The server's 10% off the burgers: a discount line below the subtotal, less tax, a lower total; removed, it goes.
        val discounts = checkout()!!.requireView().findViewById<View>(R.id.order_payment_summary).findViewById<View>(R.id.discounts)
        typeCoupon("SAVE10")
        waitUntil { total() == "$21.22" }
        assertEquals(listOf("10% off", "-$1.90"), TestBackend.texts(discounts))
        typeCoupon("")
        waitUntil { total() == "$23.37" }
        assertEquals(View.GONE, discounts.visibility)
        typeCoupon("SAVE10")
        waitUntil { total() == "$21.22" }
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
        // No offer is picked: "place order" opens the order's offers first, the burgers' free coffee among them.
        assertTrue(placeOrder().contains("Free coffee"))
        waitUntil { effects.any { it is CheckoutContract.CheckoutEffect.OrderPlacedEffect } }
        val placed = effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() ?: error("$effects")
        // The placed order's analytics: one event for its one line (two burgers), then the order's item list.
        assertEquals(1, analytics.filterIsInstance<OrderEvent.OrderPlacedEvent>().size)
        assertEquals(listOf("2"), analytics.filterIsInstance<OrderEvent.ItemsLoadedEvent>().single().items!!.map { it.quantity })
        // The stand-in server holds the placed order, with the coupon's 10% off the burgers, and the checkout hands over to its receipt.
        val stored = runBlocking { component.restaurantApi().getOrder(101, placed.tableOrder.id!!, false) }
        assertEquals(OrderType.TakeOutOrder, stored.orderType)
        assertEquals(listOf(1.9), stored.tableChecks!!.single().discounts!!.map { it.value })
        // No payment method was chosen: the order still carries the tip that the checkout's total showed (10% of $19.00).
        assertEquals(1.9, stored.tableChecks!!.single().tipsAmount!!, 0.001)
        fun receipt() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is OrderReceiptFragment }
        waitUntil { receipt() }
        assertTrue(receipt())
        // The placed order's basket is emptied: the home's order button counts no items, and the order's reorder (the
        // order history's use case) brings back its one line of two burgers alone.
        fun basket() = runBlocking { component.basketRepository().getCurrentBasket() }?.orderItems.orEmpty().map { it.itemNumber to it.quantity }
        waitUntil { basket().isEmpty() }
        assertEquals(emptyList<Pair<Int, Int>>(), basket())
        val main = TestBackend.launchMain()
        val orderNow = TestBackend.current<CustomHomeFragment>(main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment).binding.orderNow
        waitUntil { orderNow.text.toString() == main.getString(R.string.mgn_home_order_now_button) }
        assertEquals(main.getString(R.string.mgn_home_order_now_button), orderNow.text.toString())
        runBlocking { TestBackend.reorder(placed.tableOrder.id!!) }
        assertEquals(listOf(101 to 2), basket())
        // Placing it showed the loading state only, not the no-internet message.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("TAG_NO_INTERNET_CONNECTION_DIALOG"))
    }

    @Test
    fun aDeliveryOrderIsPlacedToTheAddressThatItsMenuWasOpenedFor() {
        // A guest's address near King St, inside its delivery zone; the menu's basket, checked out as the delivery menu's
        // checkout button opens it (the address's id in the flow data).
        val address = runBlocking {
            component.userDataSource().createGuest()
            component.userDataSource().addDeliveryAddress(DeliveryAddress(streetName = "12 Bay St", city = "Toronto",
                latitude = 43.6480, longitude = -79.3790, addressLine1 = "12 Bay St, Toronto, ON")).single()
        }
        val stored = placeFromCheckout(OrderSummaryFlowData.DeliveryOrderSummaryFlowData(101, address.id!!, OrderType.DeliveryOrder, null))
        // The server holds a delivery order to that address.
        assertEquals(OrderType.DeliveryOrder to "12 Bay St, Toronto, ON", stored.orderType to stored.firstSeating?.customerDeliveryAddress?.addressLine1)
    }

    @Test
    fun aTimeSlotOrderIsPlacedForTheSlotThatItsPickerChose() {
        runBlocking { component.userDataSource().createGuest() }
        // King St's front desk and its lunch slot tomorrow, as the time-slot picker keeps them on the basket.
        val point = runBlocking { component.restaurantRepository().getDeliveryPoints(101, null, true) }.single()
        val slot = DateTime.now().plusDays(1).withTime(12, 0, 0, 0)
        var shown = emptyList<String>()
        val stored = placeFromCheckout(OrderSummaryFlowData.TimeSlotOrderFlowData(101), {
            it.timeSlotOrderData = TimeSlotOrderData(point.name, slot, point.getTimeSlots().single(), "Room 12")
        }) { shown = checkout()!!.requireView().findViewById<View>(R.id.order_time).let { row ->
            listOf(R.id.time, R.id.delivery_point, R.id.order_by_time).map { row.findViewById<TextView>(it).text.toString() } } }
        assertEquals(OrderType.TimeSlotOrder to (point.id to "Room 12"), stored.orderType to stored.firstSeating?.deliveryPoint?.let { it.id to it.pathDescriptor })
        // The checkout's time row was the time-slot row (was the pick-up row): the slot's time (was the current time),
        // the delivery point and the slot's "order by" time.
        val format = activity.getDateFormatter()
        assertEquals(listOf(activity.getString(R.string.mgn_checkout_template_tomorrow_date_time, format.formatMonthDayV2(slot),
            format.formatTimeWithDayPart(slot.toLocalTime())), point.name, activity.getString(R.string.mgn_checkout_order_by,
            format.formatTimeWithDayPart(org.joda.time.LocalTime(11, 30)))), shown)
    }

    @Test
    fun aQuickOrderIsPlacedAndItsReceiptOpens() {
        runBlocking { component.userDataSource().createGuest() }
        // The server holds it as the quick order that it was placed as, and the checkout hands over to its receipt.
        assertEquals(OrderType.InRestaurantQuickOrder, placeFromCheckout(OrderSummaryFlowData.QuickOrderSummaryFlowData(101)).orderType)
        TestBackend.waitFor { TestBackend.fragments(activity.supportFragmentManager).filterIsInstance<OrderReceiptFragment>().firstOrNull()?.view }
    }

    /** A burger in the location's basket of [flow]'s order type ([setUp] sets the type's own part, as its menu does), the
     * checkout that [flow] opens, calculated ([calculated] looks at it), and its place order tapped (the offers it opens
     * first are declined): the order that the server holds. */
    private fun placeFromCheckout(flow: OrderSummaryFlowData, setUp: (CustomerBasket<OrderItem>) -> Unit = {}, calculated: () -> Unit = {}) = runBlocking {
        TestBackend.burgerBasket(101, flow.orderType, setUp)
    }.let {
        screen = Robolectric.buildActivity(OrderActivity::class.java, component.flowIntentFactory().createIntent(flow)).setup()
        waitUntil { items() > 0 && total() != "$0.00" }
        TestBackend.waitFor { (checkout()!!.viewModel as CheckoutViewModel).predefinedDiscounts.takeIf { it.isNotEmpty() } }
        calculated()
        val effects = ArrayList<Any?>()
        checkout()!!.viewModel.effects.observeForever { effects.add(it) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        placeOrder()
        val placed = TestBackend.waitFor { effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() }
        runBlocking { component.restaurantRepository().getOrderDetails(101, placed.tableOrder.id!!) }
    }

    @Test
    fun aPoorRatingOnTheReceiptTakesTheOrderToTheHelpScreen() {
        openCheckoutOfTwoBurgers()
        placeOrder()
        val receipt = TestBackend.waitFor { TestBackend.fragments(activity.supportFragmentManager).filterIsInstance<OrderReceiptFragment>().firstOrNull()?.view }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val rate = receipt.findViewById<View>(R.id.rate_app)
        rate.findViewById<RatingBar>(R.id.rating_bar).rating = 2f
        rate.findViewById<View>(R.id.btnSubmit).performClick()
        // Two stars, sent: the receipt hands the order and the rating to the help screen.
        val help = TestBackend.waitFor { TestBackend.fragments(activity.supportFragmentManager).filterIsInstance<HelpDialogFragment>().firstOrNull() }
        val flow = help.requireArguments().getParcelable<FlowData>("extra_flow_data") as HelpFlowData.ContactForOrderFlowData
        assertEquals(101 to 2, flow.restaurantId to flow.rating)
        // The help sends them as the order's feedback (the support desk's request opens) and tells the receipt, which
        // goes on to the order history.
        val next = TestBackend.waitFor { shadowOf(activity).peekNextStartedActivity()?.takeIf { it.hasExtra("extra_flow_data") } }
        assertEquals(MainFlowData.ShowHistoryOrderFlowData, next.getParcelableExtra<FlowData>("extra_flow_data"))
    }

    /** Types [code] in the payment summary's coupon field as a user does: the field takes the focus and the keyboard,
     * and the code is applied when the keyboard closes (Robolectric's window is the display: a shorter display is an open keyboard). */
    private fun typeCoupon(code: String) {
        val field = checkout()!!.requireView().findViewById<TextView>(R.id.coupon_code)
        assertTrue(field.requestFocus())
        val display = shadowOf(ShadowDisplay.getDefaultDisplay())
        val height = ShadowDisplay.getDefaultDisplay().height
        for (keyboard in listOf(true, false)) {
            display.setHeight(if (keyboard) height / 2 else height)
            activity.window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
            if (keyboard) field.text = code
        }
    }

    @Test
    fun theLocationsCutleryIsChosenAndAddedToTheBasket() {
        openCheckoutOfTwoBurgers()
        // The location's menu holds cutlery and condiments in a group it hides from the menu list: the checkout offers them.
        val button = checkout()!!.requireView().findViewById<View>(R.id.btn_add_cutlery_and_condiments)
        waitUntil { button.visibility == View.VISIBLE }
        button.performClick()
        fun dialog() = checkout()!!.childFragmentManager.findFragmentByTag("CutleryListDialogTag") as CutleryListDialog?
        fun rows() = (dialog()?.view?.findViewById<RecyclerView>(R.id.cutlery_list)?.allViews?.toList() ?: emptyList())
            .filter { (it.id == R.id.modifier_option || it.id == R.id.modifier_no_image_option) && it.visibility == View.VISIBLE }
        fun rowNamed(name: String) = rows().firstOrNull { it.findViewById<TextView>(R.id.name)?.text?.toString() == name }
        waitUntil { rowNamed("Ketchup") != null }
        assertEquals(listOf("Cutlery set", "Ketchup"), rows().map { it.findViewById<TextView>(R.id.name).text.toString() })
        rowNamed("Ketchup")!!.performClick()
        // The sheet's quantities are worked out as the main looper runs: the add button waits for them.
        waitUntil { (dialog()!!.viewModel.viewState.value as CutleryContract.ViewState).isBtnAddToOrderEnabled }
        // Added once the checkout's calculation has ended (one still running would save its basket over the ketchup).
        TestBackend.calculationEnded(checkout()!!.viewModel as CheckoutViewModel)
        dialog()!!.requireView().findViewById<View>(R.id.btn_add_to_order).performClick()
        fun basket() = runBlocking { component.basketRepository().getCurrentBasket() }!!.orderItems.map { it.name }
        waitUntil { "Ketchup" in basket() }
        assertEquals(listOf("Classic burger", "Ketchup"), basket())
        // The checkout lists the ketchup and calculates the order with it ($0.25 more, with its tax, and the 10% tip of the new subtotal), and places it with it.
        waitUntil { items() == 2 && total() == "$23.67" }
        assertEquals("$23.67", total())
        val effects = ArrayList<Any?>()
        checkout()!!.viewModel.effects.observeForever { effects.add(it) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        placeOrder()
        val placed = TestBackend.waitFor { effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() }
        assertEquals(listOf("Classic burger", "Ketchup"), placed.tableOrder.orderMenuItems.map { it.name })
    }

    @Test
    fun thePickUpTimeIsChosenInTheTimePicker() = TestBackend.atTime(DateTime.now(DateTimeZone.forID("America/Toronto")).withTime(10, 0, 0, 0)) {
        openCheckoutOfTwoBurgers()
        checkout()!!.requireView().findViewById<View>(R.id.order_time).findViewById<View>(R.id.btn_change).performClick()
        // The picker lists the times the server gives for the basket's items today (the 24-hour location: the whole day,
        // by the quarter hour from midnight); the afternoon's first, noon, is picked.
        fun picker() = checkout()!!.childFragmentManager.findFragmentByTag("DialogOrderTimePicker TAG") as SharedOrderTimePickerDialog?
        waitUntil { picker()?.view != null }
        val times = picker()!!.requireView().findViewById<NumberPicker>(R.id.time)
        assertEquals(48, times.maxValue)
        picker()!!.requireView().findViewById<NumberPicker>(R.id.day_part).turnTo(2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        picker()!!.requireView().findViewById<View>(R.id.btn_ok).performClick()
        val model = checkout()!!.viewModel as CheckoutViewModel
        waitUntil { model.targetTime != null }
        val zone = DateTimeZone.forID("America/Toronto")
        val noon = DateTime.now(zone).withTime(12, 0, 0, 0)
        assertEquals(noon, model.targetTime!!.withZone(zone))
        // The order is placed for pick-up at that time.
        val effects = ArrayList<Any?>()
        model.effects.observeForever { effects.add(it) }
        placeOrder()
        val placed = TestBackend.waitFor { effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() }
        val stored = SignedCalls().obj("GET", "restaurants/101/orders/${placed.tableOrder.id}?restaurantDetails=false", null)
        assertEquals(noon.millis, DateTime.parse(stored.str("PickUpTime")).millis)
    }

    @Test
    fun anOrderForATimeWhenTheLocationIsClosedIsOfferedItsNextOpeningAndPlacedThenWithTheReservation() {
        // Queen St is open 08:00-21:00 (Toronto). Its past order and the checkout's first calculation go while it is open:
        // its hours are widened to the whole day for them alone (before 08:00 and from 21:00 it is closed), then put back.
        val queenSt = StubServer.shared().catalogue.location(102)
        val hours = queenSt.get("AvailabilitySchedules")
        val zone = DateTimeZone.forID("America/Toronto")
        try {
            queenSt.add("AvailabilitySchedules", StubServer.shared().tree((1..7).map { mapOf("Day" to DateTime.now().withDayOfWeek(it)
                .dayOfWeek().getAsText(java.util.Locale.ENGLISH), "StartTime" to "00:00:00", "EndTime" to "00:00:00") }))
            openCheckoutOfTwoBurgers(location = 102)
        } finally {
            queenSt.add("AvailabilitySchedules", hours)
        }
        // The picker's first time is today at midnight (the menu is served all day), when Queen St is closed: the
        // calculation for it is refused, and "place order" sends the order for that time.
        checkout()!!.requireView().findViewById<View>(R.id.order_time).findViewById<View>(R.id.btn_change).performClick()
        fun picker() = checkout()!!.childFragmentManager.findFragmentByTag("DialogOrderTimePicker TAG") as SharedOrderTimePickerDialog?
        waitUntil { picker()?.view != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        picker()!!.requireView().findViewById<View>(R.id.btn_ok).performClick()
        val model = checkout()!!.viewModel as CheckoutViewModel
        waitUntil { model.targetTime != null }
        assertEquals(DateTime.now(zone).withTimeAtStartOfDay(), model.targetTime!!.withZone(zone))
        // The refused calculation's message dialog shows the server's reason.
        TestBackend.waitFor { (activity.supportFragmentManager.findFragmentByTag("RRR") as DialogFragment?)?.dialog?.window?.decorView
            ?.takeIf { "The location is closed at this time" in TestBackend.texts(it) } }
        val effects = ArrayList<Any?>()
        model.effects.observeForever { effects.add(it) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        placeOrder()
        // The server refuses the time (ERR282) and names its next opening, 08:00: the checkout's reservation dialog offers
        // that time, or cancelling the order. The refused calculation's message may come after it (a slow answer), over it.
        fun reservationDialog() = TestBackend.waitFor { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.isShowing && "Cancel order" in TestBackend.texts(it.window!!.decorView) } }
        var dialog = reservationDialog()
        // "Cancel order" drops the reservation that the answer holds: DELETE .../reservations/{the answer's message}.
        val reservations = StubServer.shared().orders.reservations
        val held = reservations.last()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { held !in reservations }
        assertTrue(reservations.toString(), held !in reservations)
        checkout()!!.requireView().findViewById<Button>(R.id.btn_place_order).performClick()
        dialog = reservationDialog()
        val texts = TestBackend.texts(dialog.window!!.decorView)
        assertTrue(texts.toString(), "The location is closed at this time" in texts)
        val change = dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString()
        assertTrue(change, change.startsWith("Change time to 8:00") || change == "Change time to 08:00")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The order goes again for 08:00 today, with the server's answer as its reservation: the server holds it.
        assertEquals(DateTime.now(zone).withTime(8, 0, 0, 0), TestBackend.waitFor { model.targetTime?.withZone(zone)?.takeIf { it.hourOfDay == 8 } })
        val placed = TestBackend.waitFor { effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() }
        val stored = SignedCalls().obj("GET", "restaurants/102/orders/${placed.tableOrder.id}?restaurantDetails=false", null)
        assertEquals("The location is closed at this time", stored.str("ReservationID"))
        assertEquals(DateTime.now(zone).toString("yyyy-MM-dd"), stored.str("BusinessDate"))
    }

    @Test
    fun aCardChosenForTheOrderThatAsksFor3dSecureOpensTheServersForm() {
        // The stand-in server asks for 3-D Secure for a card number ending 3220.
        openCheckoutOfTwoBurgers(customersCard = "4000000000003220")
        choosePayment("3220")
        val model = checkout()!!.viewModel as CheckoutViewModel
        waitUntil { model.selectedPayments.isNotEmpty() }
        assertEquals(1, model.selectedPayments.size)
        val effects = ArrayList<Any?>()
        model.effects.observeForever { effects.add(it) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        placeOrder()
        // The order's payment asks for the card's 3-D Secure form, and the checkout opens the form page with it.
        fun formPage() = TestBackend.waitFor { shadowOf(activity).nextStartedActivity }
        var started = formPage()
        assertEquals(CreditCard3dsFormActivity::class.java.name, started.component?.className)
        // The customer answers: the form posts to the server, which verifies the card on a confirmation and leads the
        // page on to the app's success or failed path (the WebView loads nothing under Robolectric: the post is made
        // here and its redirect handed to the page's client, as a WebView would); the page's result returns to the checkout.
        fun answer(answer: String) {
            val form = started.getParcelableExtra<FlowData>("extra_flow_data") as CreditCard3dSecureFormFlowData
            val post = URL(Regex("action=\"([^\"]+)\"").find(form.html)!!.groupValues[1]).openConnection() as HttpURLConnection
            post.instanceFollowRedirects = false
            post.doOutput = true
            post.outputStream.use { it.write("Answer=$answer".toByteArray()) }
            val redirect = Uri.parse(post.getHeaderField("Location"))
            val page = Robolectric.buildActivity(CreditCard3dsFormActivity::class.java, started).setup().get()
            // Its toolbar shows the back arrow that its navigation listener waits on.
            assertTrue(page.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).navigationIcon != null)
            TestBackend.redirect(page.findViewById(R.id.webView), redirect)
            assertTrue(page.isFinishing)
            shadowOf(activity).receiveResult(started, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        }
        // A refused form places nothing: the checkout's message dialog shows the page's reason.
        answer("refuse")
        TestBackend.waitFor { (activity.supportFragmentManager.findFragmentByTag("RRR") as DialogFragment?)?.dialog?.window?.decorView
            ?.takeIf { "Refused" in TestBackend.texts(it) } }
        assertTrue(effects.none { it is CheckoutContract.CheckoutEffect.OrderPlacedEffect })
        // Placed again, the confirmed form places the order, and the server charges the verified card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        checkout()!!.requireView().findViewById<Button>(R.id.btn_place_order).performClick()
        started = formPage()
        answer("confirm")
        TestBackend.waitFor { effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() }
    }

    @Test
    fun theOrderTypeAndLocationSectionsShowThePickUpAndThePinOpensTheMap() {
        openCheckoutOfTwoBurgers()
        val view = checkout()!!.requireView()
        assertEquals("Pickup", view.findViewById<View>(R.id.order_type_view).findViewById<TextView>(R.id.view_checkout_order_type_label).text.toString())
        // This app's settings leave delivery off (OrderOnSettings.isDeliveryEnabled): the switch names pick-up alone, with no chips to switch.
        val switch = view.findViewById<View>(R.id.order_type_switch)
        assertEquals("Pickup", switch.findViewById<TextView>(R.id.view_checkout_order_type_switch_simple_type).text.toString())
        assertEquals(View.GONE, switch.findViewById<View>(R.id.view_checkout_order_type_switch_btn_layout).visibility)
        val location = view.findViewById<View>(R.id.order_location)
        assertEquals("Maple Grill King St (24 h)", location.findViewById<TextView>(R.id.location_name).text.toString())
        location.findViewById<View>(R.id.btn_location_pin).performClick()
        // The pin opens the location on a map.
        val map = TestBackend.waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, map.action)
        assertEquals("geo:43.648700,-79.381700", map.data.toString())
    }

    @Test
    fun aPhoneNumberRequiredForOrdersIsAskedForAndCheckedBeforeTheOrderIsPlaced() = TestBackend.withSettings("Validate.PlaceOrder.PhoneNumberPresent" to "true") {
        // The app's start reads the served settings; a guest, who has no phone, then opens the checkout.
        TestBackend.launchMain()
        waitUntil { TestBackend.appSettings().isPhoneNumberRequiredForOrder }
        TestBackend.closeScreens()
        openCheckoutOfTwoBurgers()
        val location = checkout()!!.requireView().findViewById<View>(R.id.order_location)
        val phone = location.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.input_phone)
        assertTrue(phone.isShown && location.findViewById<View>(R.id.label_phone_number).isShown)
        val effects = ArrayList<Any?>()
        checkout()!!.viewModel.effects.observeForever { effects.add(it) }
        // With no number the order is not placed, and the field says why.
        placeOrder()
        waitUntil { phone.error != null }
        // (after the error icon's span)
        assertEquals(activity.getString(R.string.mgn_checkout_phone_number_input_not_valid), phone.error.toString().trim())
        assertTrue(effects.none { it is CheckoutContract.CheckoutEffect.OrderPlacedEffect })
        // A number typed: the next tap places the order.
        phone.editText!!.setText("6175550177")
        TestBackend.click(checkout()!!.requireView().findViewById<Button>(R.id.btn_place_order))
        val placed = TestBackend.waitFor { effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() }
        assertEquals(null, phone.error)
        assertTrue(placed.tableOrder.id != null)
    }

    @Test
    fun aNoteTypedInTheCheckoutGoesWithTheOrder() {
        openCheckoutOfTwoBurgers()
        // The location allows notes (its OrderNotesLength setting).
        val notes = checkout()!!.requireView().findViewById<View>(R.id.order_additional_notes)
        waitUntil { notes.visibility == View.VISIBLE }
        notes.findViewById<EditText>(R.id.notes).setText("No onions, please")
        val effects = ArrayList<Any?>()
        checkout()!!.viewModel.effects.observeForever { effects.add(it) }
        placeOrder()
        val placed = TestBackend.waitFor { effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() }
        val stored = SignedCalls().obj("GET", "restaurants/101/orders/${placed.tableOrder.id}?restaurantDetails=false", null)
        assertEquals("No onions, please", stored.str("Notes"))
    }

    @Test
    fun aPairingOfferedBesideTheBasketIsAddedToIt() {
        openCheckoutOfTwoBurgers()
        // The server pairs a lemonade with the burgers, and the checkout offers it below the basket.
        val pairings = checkout()!!.requireView().findViewById<RecyclerView>(R.id.view_pairing_list)
        val row = TestBackend.waitFor { pairings.findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals("Lemonade", row.findViewById<TextView>(R.id.list_item_pairing_title).text.toString())
        TestBackend.click(row)
        // The lemonade's details open to add it, and it joins the basket.
        val add = TestBackend.waitFor { shadowOf(activity).nextStartedActivity }
        val details = Robolectric.buildActivity(MenuItemListActivity::class.java, add).setup().get()
        fun screen() = details.supportFragmentManager.findFragmentById(R.id.content)
        // Its size is required: the regular one is picked.
        TestBackend.waitFor { screen()?.view?.findViewById<RecyclerView>(R.id.recycle)?.allViews?.firstOrNull { row ->
            (row.id == R.id.modifier_option || row.id == R.id.modifier_no_image_option) && row.visibility == View.VISIBLE &&
                row.findViewById<TextView>(R.id.name)?.text?.toString() == "Regular" } }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen()!!.requireView().findViewById<View>(R.id.add_to_cart).performClick()
        fun basket() = runBlocking { component.basketRepository().getCurrentBasket() }!!.orderItems.map { it.name }
        waitUntil { "Lemonade" in basket() }
        assertEquals(listOf("Classic burger", "Lemonade"), basket())
    }

    @Test
    fun aTipPickedInThePaymentSummaryIsAddedToTheTotalAndPaidWithTheOrder() {
        openCheckoutOfTwoBurgers(customersCard = "4111111111111111")
        // The location takes tips on take-out orders: the payment summary shows the tip choice (0, 5, 10, 15% of the subtotal).
        val tips = checkout()!!.requireView().findViewById<View>(R.id.tips)
        assertEquals(View.VISIBLE, tips.visibility)
        tips.findViewById<View>(R.id.tip_4).performClick()
        waitUntil { total() == "$24.32" }
        assertEquals("$24.32", total())
        choosePayment("1111")
        val model = checkout()!!.viewModel as CheckoutViewModel
        waitUntil { model.selectedPayments.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A tip amount typed once the card is chosen: the total takes it, and the card pays the order with it.
        tips.findViewById<EditText>(R.id.tip_amount).setText("4")
        waitUntil { total() == "$25.47" }
        val effects = ArrayList<Any?>()
        model.effects.observeForever { effects.add(it) }
        placeOrder()
        waitUntil { effects.any { it is CheckoutContract.CheckoutEffect.OrderPlacedEffect || it is CheckoutContract.CheckoutEffect.ErrorEffect } }
        val placed = effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() ?: error("$effects")
        val check = runBlocking { component.restaurantApi().getOrder(101, placed.tableOrder.id!!, false) }.tableChecks!!.single()
        assertEquals(4.0, check.tipsAmount!!, 0.001)
        // The receipt that the checkout hands over to shows the total paid, the tip once, and no courier's share.
        val summary = TestBackend.waitFor { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .firstOrNull { it is OrderReceiptFragment }?.view?.findViewById<View>(R.id.order_payment_summary)
            ?.takeIf { it.isShown && it.findViewById<TextView>(R.id.total).text.isNotEmpty() } }
        val receiptTotal = summary.findViewById<TextView>(R.id.total).text.toString()
        assertTrue(receiptTotal, receiptTotal.endsWith("$25.47"))
        assertEquals(View.GONE, summary.findViewById<View>(R.id.courier_tips).visibility)
    }

    @Test
    fun googlePayChosenForTheOrderSaysTheWalletCannotPay() {
        // The app settings offer Google Pay (the stand-in lists it among the location's methods), for this test only.
        val settings = StubServer.shared().catalogue.data.getAsJsonArray("Settings")
        val googlePay = JsonObject().apply { addProperty("Name", "PaymentMethod.GooglePay"); addProperty("Value", "true") }
        settings.add(googlePay)
        try {
            // A guest's choice offers only log-in: a signed-up customer with a card chooses.
            openCheckoutOfTwoBurgers(customersCard = "5555555555554444")
            choosePayment("Google Pay")
            // The checkout hands its Google Pay button to the wallet, which answers that it cannot pay: the app says so.
            TestBackend.waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && "Google Pay failed" in TestBackend.texts(it.window!!.decorView) } }
        } finally {
            settings.remove(googlePay)
        }
    }

    @Test
    fun anOfferOrARewardPickedInTheCheckoutsOffersIsAppliedByTheOrdersCalculation() {
        openCheckoutOfTwoBurgers(customersCard = "378282246310005", coffee = true)
        // The customer's card of the brand's loyalty program holds 600 points: the program's "Free fries" reward ($4 off)
        // takes 500.
        runBlocking { (component.userDataSource() as UserDataSource.Impl).generateGiftCard(2, GenerateCardRequest(initialAmount = 0.0)) }
        StubServer.shared().customers.byEmail("sam.378282246310005@example.com")!!.paymentCards.single().addProperty("Points", 600)
        // The brand has rewards: the loyalty section shows its rewards-and-offers row, which opens the order's offers.
        val row = checkout()!!.requireView().findViewById<View>(R.id.order_loyalty).findViewById<View>(R.id.btn_rewards_and_offers)
        waitUntil { row.isShown }
        row.performClick()
        fun dialog() = checkout()!!.childFragmentManager.findFragmentByTag("OrderOffersDialogTag") as DialogOrderOffersImpl?
        fun offer(name: String) = dialog()?.view?.findViewById<RecyclerView>(R.id.offers_list)?.allViews
            ?.firstOrNull { it.findViewById<TextView>(R.id.name)?.text?.toString() == name && it.parent is RecyclerView }
        // The offers are the server's for the basket's items (POST .../orders/offers): the burgers' free coffee is picked and used.
        TestBackend.click(TestBackend.waitFor { offer("Free coffee") })
        dialog()!!.requireView().findViewById<View>(R.id.btn_use_offers).performClick()
        // The checkout calculates the order again with the offer: $21.00 less the coffee's $2.00, with the 13% tax, and the 10% tip of the $21.00.
        waitUntil { total() == "$23.57" }
        val discounts = checkout()!!.requireView().findViewById<View>(R.id.order_payment_summary).findViewById<View>(R.id.discounts)
        assertEquals(listOf("Free coffee", "-$2.00"), TestBackend.texts(discounts))
        // Opened again, the reward is picked in its place: $21.00 less $4.00, with the tax and the tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row.performClick()
        val reward = TestBackend.waitFor { offer("Free fries") }
        TestBackend.click(reward)
        dialog()!!.requireView().findViewById<View>(R.id.btn_use_offers).performClick()
        waitUntil { total() == "$21.31" }
        assertEquals("$21.31", total())
    }

    @Test
    fun theOrdersOffersShowTheirTitleOnceLoaded() {
        openCheckoutOfTwoBurgers(customersCard = "4242424242424242", coffee = true)
        runBlocking { (component.userDataSource() as UserDataSource.Impl).generateGiftCard(2, GenerateCardRequest(initialAmount = 0.0)) }
        val row = checkout()!!.requireView().findViewById<View>(R.id.order_loyalty).findViewById<View>(R.id.btn_rewards_and_offers)
        waitUntil { row.isShown }
        row.performClick()
        fun dialog() = checkout()!!.childFragmentManager.findFragmentByTag("OrderOffersDialogTag") as DialogOrderOffersImpl?
        val offers = TestBackend.waitFor { dialog()?.view?.findViewById<OrderOffersViewImpl>(R.id.view_order_offers) }
        // The title is hidden while the offers load, and shown again with them.
        val loaded = OfferSelectionContract.ViewState(false, (checkout()!!.viewModel as CheckoutViewModel).predefinedDiscounts, false, null, null, false, OrderType.TakeOutOrder)
        offers.render(loaded.copy(isLoading = true))
        offers.render(loaded)
        assertTrue(offers.findViewById<View>(R.id.title).isShown)
    }

    @Test
    fun anItemTickedToBePaidWithPointsLeavesTheTotalAndItsPointsArePaidByTheLoyaltyCard() {
        // The customer's card of the brand's loyalty program holds 2000 points; the two burgers cost 1900 (950 each).
        openCheckoutOfTwoBurgers(customersCard = "6011000990139424", loyaltyPoints = 2000.0)
        // The points cover the burgers: their row offers to pay them with points.
        val redeem = checkout()!!.requireView().findViewById<View>(R.id.item_list).findViewById<CheckBox>(R.id.chk_redeem_points)
        waitUntil { redeem.isShown }
        assertTrue(redeem.text.toString(), redeem.text.contains("1900"))
        // Ticked: the order is calculated again with the burgers paid in points, and nothing is left to pay.
        TestBackend.click(redeem)
        waitUntil { total() == "$0.00" }
        assertEquals("$0.00", total())
        val effects = ArrayList<Any?>()
        checkout()!!.viewModel.effects.observeForever { effects.add(it) }
        fun points() = StubServer.shared().customers.byEmail("sam.6011000990139424@example.com")!!.paymentCards.single().num("Points")!!
        val before = points()
        placeOrder()
        val placed = TestBackend.waitFor { effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() }
        // The order's payment is the loyalty card's 1900 points, which the stand-in takes off the card.
        val check = runBlocking { component.restaurantApi().getOrder(101, placed.tableOrder.id!!, false) }.tableChecks!!.single()
        assertEquals(listOf(Triple("LoyaltyCard", 0.0, 1900.0)), check.checkPayments!!.map { Triple(it.paymentMethod, it.paidAmount, it.pointsAmount) })
        assertEquals(before - 1900, points(), 0.001)
    }

    /** Taps "place order". The order's offers open once in a sheet (none is picked yet), whose texts are returned, and
     * "no thanks" closes it: the order goes without an offer. */
    /** The offers sheet that place order opens. */
    private fun sheet() = checkout()!!.childFragmentManager.findFragmentByTag("OrderOffersBottomSheetDialogFragment_Tag") as OrderOffersBottomSheetDialogFragment?

    private fun placeOrder(): List<String> {
        checkout()!!.requireView().findViewById<Button>(R.id.btn_place_order).performClick()
        val list = TestBackend.waitFor { sheet()?.view?.findViewById<RecyclerView>(R.id.offers_list)?.takeIf { it.childCount > 0 } }
        val offers = TestBackend.texts(list)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        sheet()!!.requireView().findViewById<View>(R.id.btn_no_thanks).performClick()
        return offers
    }

    @Test
    fun aRewardPickedInTheOffersThatPlaceOrderOpensIsCalculatedAndTheNextTapPlacesTheOrderWithIt() {
        openCheckoutOfTwoBurgers(customersCard = "4012888888881881")
        // The customer's card of the brand's loyalty program holds 600 points, enough for the "Free fries" reward.
        runBlocking { (component.userDataSource() as UserDataSource.Impl).generateGiftCard(2, GenerateCardRequest(initialAmount = 0.0)) }
        StubServer.shared().customers.byEmail("sam.4012888888881881@example.com")!!.paymentCards.single().addProperty("Points", 600)
        checkout()!!.requireView().findViewById<Button>(R.id.btn_place_order).performClick()
        val reward = TestBackend.waitFor { sheet()?.view?.findViewById<RecyclerView>(R.id.offers_list)?.allViews
            ?.firstOrNull { it.findViewById<TextView>(R.id.name)?.text?.toString() == "Free fries" && it.parent is RecyclerView } }
        TestBackend.click(reward)
        sheet()!!.requireView().findViewById<View>(R.id.btn_use_offers).performClick()
        // The order is calculated again with the reward ($4 off the burgers, with the 13% tax, and the 10% tip), and not yet placed.
        waitUntil { total() == "$18.85" }
        assertEquals("$18.85", total())
        val effects = ArrayList<Any?>()
        checkout()!!.viewModel.effects.observeForever { effects.add(it) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        checkout()!!.requireView().findViewById<Button>(R.id.btn_place_order).performClick()
        val placed = TestBackend.waitFor { effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() }
        assertEquals(16.95, runBlocking { component.restaurantApi().getOrder(101, placed.tableOrder.id!!, false) }.tableChecks!!.single().totalAmount!!, 0.001)
    }

    @Test
    fun pointsRedeemedAtTheCheckoutPayPartOfTheOrderFromTheLoyaltyCard() {
        // The customer's card of the brand's loyalty program holds $10 to redeem.
        openCheckoutOfTwoBurgers(customersCard = "6011111111111117", loyaltyBalance = 10.0)
        val loyalty = checkout()!!.requireView().findViewById<View>(R.id.order_loyalty)
        // The card's balance is loaded and shown before the box is ticked (a tick before it redeems nothing).
        val available = loyalty.findViewById<TextView>(R.id.redeem_points_available_amount)
        waitUntil { available.isShown && available.text.toString() == "$10.00 available" }
        // "Pay with points" ticked: the card pays all it holds, shown in the loyalty section and taken off the total ($23.37).
        TestBackend.click(loyalty.findViewById<View>(R.id.redeem_points_checkbox))
        waitUntil { total() == "$13.37" }
        val summary = checkout()!!.requireView().findViewById<View>(R.id.order_payment_summary)
        assertEquals(listOf("10.00", "-$10.00", "$13.37"), listOf(loyalty.findViewById<TextView>(R.id.edit_redeem_amount).text.toString(),
            summary.findViewById<TextView>(R.id.redeemed).text.toString(), total()))
        // The credit card chosen pays the rest: the placed order is paid by both, and the stand-in takes the $10 off the loyalty card.
        choosePayment("1117")
        val model = checkout()!!.viewModel as CheckoutViewModel
        waitUntil { model.selectedPayments.size == 2 }
        val effects = ArrayList<Any?>()
        model.effects.observeForever { effects.add(it) }
        placeOrder()
        val placed = TestBackend.waitFor { effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() }
        val check = runBlocking { component.restaurantApi().getOrder(101, placed.tableOrder.id!!, false) }.tableChecks!!.single()
        assertEquals(listOf("LoyaltyCard" to 10.0, "Credit" to 13.37), check.checkPayments!!.map { it.paymentMethod to it.paidAmount })
        assertEquals(0.0, StubServer.shared().customers.byEmail("sam.6011111111111117@example.com")!!.paymentCards.single().num("Balance")!!, 0.001)
    }

    /** A coupon field styled by its attributes (a text colour, as a theme's coupon style may set it) is built, with its
     * field and its label in that colour. */
    @Test
    fun aCouponFieldWithATextColourAttributeIsBuiltInThatColour() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.couponA4TextColor, "#FF0000").build()
        val coupon = com.lorlalin.shared.features.checkout.widget.CheckoutCouponCodeViewImpl(SharedApplication.INSTANCE.context, attrs)
        assertEquals(listOf(0xFFFF0000.toInt(), 0xFFFF0000.toInt()),
            listOf(R.id.coupon_code, R.id.label_coupon_code).map { coupon.findViewById<TextView>(it).currentTextColor })
    }

    /** Picks the payment whose row shows [text] in the payment choice, which the checkout's payment list opens. */
    private fun choosePayment(text: String) {
        checkout()!!.requireView().findViewById<View>(R.id.order_payment_method).findViewById<View>(R.id.btn_add_payment_method).performClick()
        fun dialog() = checkout()!!.childFragmentManager.findFragmentByTag("select_payment_method") as SelectPaymentMethodDialog?
        fun rows() = dialog()?.view?.findViewById<RecyclerView>(R.id.credit_cards_list)
        waitUntil { dialog()?.view != null }
        // The sheet fills the screen, as on a phone (a floating window here gives its weighted list no height).
        dialog()!!.requireDialog().window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val row = TestBackend.waitFor { rows()?.let { list -> list.allViews.firstOrNull { it.parent === list && TestBackend.texts(it).any { t -> text in t } } } }
        TestBackend.click(row)
        waitUntil { (dialog()!!.viewModel.viewState.value as PaymentsContract.ViewState).selectedPaymentMethodIds.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog()!!.requireView().findViewById<View>(R.id.btn_done).performClick()
    }
}
