package com.lorlalin.shared.features.checkout.dine_in

import com.lorlalin.shared.base.ToolbarSimple
import com.google.gson.JsonObject
import com.lorlalin.shared.domain.usecases.order.ReorderDineInItemsUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderDineInItemsUseCase.ReorderCheckItemsRequest
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.children
import com.lorlalin.shared.features.order.MenuItemListActivity
import com.lorlalin.shared.features.order.list.MenuItemListFragment
import com.lorlalin.shared.features.order.list.view.MenuItemGroupAdapter
import com.lorlalin.shared.features.order.details.MenuItemDetailsViewModel
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.features.order.details.ViewState
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.campus.features.checkout.OrderActivity
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.request.GenerateCardRequest
import com.lorlalin.shared.features.rewards.order.DialogOrderOffersImpl
import com.lorlalin.shared.features.order.OrderFlowData
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import stubs.server.SignedCalls
import stubs.server.StubServer
import java.util.UUID
import androidx.lifecycle.Observer
import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.waitUntil
import com.lorlalin.orderon.TestBackend.waitFor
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
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenFlowData
import com.lorlalin.shared.features.checkout.dine_in.kitchen.sendToKitchenViewModel
import kotlinx.coroutines.flow.first
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsRequest
import com.lorlalin.shared.features.checkout.TipValue
import com.lorlalin.shared.util.orZero
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import com.lorlalin.shared.features.checkout.CheckoutViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Dine-in: items added to a scanned table check are sent to the kitchen as the table's order. */
@RunWith(RobolectricTestRunner::class)
class DineInTableOrderTest {
    private val app by lazy { SharedApplication.INSTANCE.appComponent }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    /** The table's check ([code]) is scanned by [customer] (a guest), then two burgers (or [items]) are added from the dine-in
     * menu (not sent yet), or, [sent], sent to the kitchen on the check. */
    private fun scanTableAndAddItems(code: String = "MG101-T5", sent: Boolean = false,
                                     items: List<OrderMenuItemResponse> = listOf(OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11, orderItemQuantity = 2)),
                                     customer: suspend () -> Unit = { app.userDataSource().createGuest() }): TableOrder {
        TestBackend.startApp()
        val tables = SharedTableOrderDataSource(app.restaurantRepository(), app.settings)
        val scanned = runBlocking {
            customer()
            GetOrderDetailsByCheckScanCodeUseCase(app.restaurantRepository(), tables, app.basketRepository(), app.settings, app.io())
                .invoke(GetOrderDetailsByCheckScanCodeRequest(code)).first { it !is Result2.Loading }
        }
        val tableOrder = (scanned as Result2.Success).data.tableOrder
        runBlocking {
            if (sent) ReorderDineInItemsUseCase(app.restaurantRepository(), tables, app.basketRepository(), app.io())
                .invoke(ReorderCheckItemsRequest(tableOrder.restaurantId, tableOrder.posOrderId!!, tableOrder.firstSeating!!.id!!, items))
                .first { it !is Result2.Loading }
            else AddOrderMenuItemToDineInOrderUseCase(app.restaurantRepository(), tables, app.basketRepository(), app.io())
                .invoke(AddOrderMenuItemToDineInOrderRequest(tableOrder.restaurantId, tableOrder, items))
                .first { it !is Result2.Loading }
        }
        return tableOrder
    }

    /** Harbor Noodles Front St's table 2 (HN201-T2; AddItems) scanned and two gyoza added, not sent: its dine-in checkout. */
    private fun gyozaCheckoutAtHarbor(): Triple<TableOrder, ActivityController<OrderActivity>, DineInCheckoutFragment> {
        val tableOrder = scanTableAndAddItems("HN201-T2",
            items = listOf(OrderMenuItemResponse(menuItemId = 203, menuItemGroupId = 22, orderItemQuantity = 2)))
        val intent = app.flowIntentFactory().createIntent(OrderSummaryFlowData.DineInScanOrderSummaryFlowData(201, OrderType.InRestaurantTableOrder, tableOrder))
        val screen = Robolectric.buildActivity(OrderActivity::class.java, intent).setup()
        return Triple(tableOrder, screen, waitFor { TestBackend.shownFragment<DineInCheckoutFragment>(screen.get()) })
    }

    @Test
    fun theKitchenSendPostsTheItemsToTheTableCheck() {
        val tableOrder = scanTableAndAddItems()
        val viewModel = app.sendToKitchenViewModel()
        val effects = ArrayList<KitchenEffect?>()
        viewModel.effects.observeForever(Observer<KitchenEffect?> { effects.add(it) })
        viewModel.handleEvent(SendToKitchenEvent.OnInit(SendToKitchenFlowData.ShowPreOrderedItemsFlowData))
        waitUntil { viewModel.viewState.value?.items?.isNotEmpty() == true }
        assertEquals(listOf(2), viewModel.currentState.items.map { it.quantity })

        viewModel.handleEvent(SendToKitchenEvent.OnConfirm)
        // The server's table order replaces the basket: nothing is left to send, and the dialog closes.
        waitUntil { viewModel.removed && effects.contains(KitchenEffect.ResetEffect) }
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
        waitUntil { viewModel.basket?.orderItems?.any { it.isNeedSentToKitchen } == true }

        viewModel.handleEvent(CheckoutEvent.OnCloseClickedEvent)
        waitUntil { effects.contains(CheckoutEffect.ExitCheckoutEffect) }
        assertTrue("$effects", effects.contains(CheckoutEffect.ExitCheckoutEffect))
        assertEquals(tableOrder.orderMenuItems.map { it.menuItemId } + 101, sent!!.orderMenuItems.map { it.menuItemId })
    }

    @Test
    fun aCheckSyncedWhileTheCheckoutCalculatesKeepsItsItems() {
        val tableOrder = scanTableAndAddItems()
        val viewModel = app.getDineInCheckoutViewModel()
        viewModel.handleEvent(CheckoutEvent.OrderSummaryFlowEvent(
            OrderSummaryFlowData.DineInScanOrderSummaryFlowData(101, OrderType.InRestaurantTableOrder, tableOrder)))
        waitUntil { viewModel.getOrCreateViewState().summary.tableCheck != null }
        // The waiter rings up a veggie burger on the check: the check as the server answers (as an applied offer hands it on).
        val api = SignedCalls()
        api.obj("POST", "restaurants/101/orders/${tableOrder.posOrderId}/seatings/1/items", """[{"MenuItemId":102,"OrderItemQuantity":1}]""", api.customer().second)
        val check = runBlocking { app.restaurantRepository().syncAndGetOrderDetails(101, tableOrder.id!!) }
        // The checkout calculates again (its start) and, while the calculation waits for its answer (the stand-in answers
        // under its own lock), the check is synced: the calculation's late answer must not put the older basket back.
        TestBackend.calculationEnded(viewModel)
        fun job() = TestBackend.calculationJob(viewModel)
        val before = job()
        synchronized(StubServer.shared()) {
            viewModel.handleEvent(CheckoutEvent.OnRefreshEvent)
            // (until the refresh's own calculation runs and a request waits at the stand-in's lock)
            waitFor { Unit.takeIf { job() !== before && job()?.isActive == true &&
                Thread.getAllStackTraces().any { (thread, stack) -> thread.state == Thread.State.BLOCKED && stack.any { it.methodName == "serve" } } } }
            viewModel.handleEvent(CheckoutEvent.OnRewardAndOfferAppliedEvent(check))
            waitUntil { viewModel.findTableOrder()!!.orderMenuItems.any { it.menuItemId == 102 } }
        }
        waitUntil(50) { viewModel.findTableOrder()!!.orderMenuItems.none { it.menuItemId == 102 } }
        val stored = runBlocking { app.basketRepository().getBasketAsync(101, OrderType.InRestaurantTableOrder) }
        assertEquals(listOf(true, true), listOf(viewModel.findTableOrder()!!.orderMenuItems.any { it.menuItemId == 102 },
            stored.orderItems.any { it.name == "Veggie burger" }))
    }

    @Test
    fun payingTheCheckPaysItsTotalWithTheTip() {
        // A table of its own, at a location whose dine-in orders take tips (both put back afterwards).
        val data = StubServer.shared().catalogue.data
        val table = JsonObject().apply { addProperty("Code", "MG101-T8"); addProperty("LocationId", 101); addProperty("Table", "8") }
        val tips = JsonObject().apply { addProperty("SettingName", "InRestaurantOrdersTipsAllowed"); addProperty("SettingType", "Boolean"); addProperty("SettingValue", "true") }
        val settings = data.getAsJsonArray("Locations").map { it.asJsonObject }.first { it.get("Id").asInt == 101 }.getAsJsonArray("Settings")
        data.getAsJsonArray("Tables").add(table)
        settings.add(tips)
        try {
            // A customer with a credit card scans the table's check, and two burgers are sent to it.
            val tableOrder = scanTableAndAddItems("MG101-T8", sent = true) {
                val users = app.userDataSource() as UserDataSource.Impl
                TestBackend.signUp(users, "tip.${UUID.randomUUID()}@example.com")
                users.addCreditCard(CreditCardData("Pat Doe", "4111111111111111", "12", "39", "123", postalCode = "01101"))
            }
            val card = runBlocking { (GetCustomerAvailablePaymentMethodsUseCase(app.userDataSource(), app.io())
                .invoke(GetCustomerAvailablePaymentMethodsRequest({ it.isCredit }, false)).last() as Result2.Success).data.paymentMethods.single() }
            val viewModel = app.getDineInCheckoutViewModel()
            viewModel.handleEvent(CheckoutEvent.OrderSummaryFlowEvent(
                OrderSummaryFlowData.DineInScanOrderSummaryFlowData(101, OrderType.InRestaurantTableOrder, tableOrder)))
            // (once the checkout holds the check with the sent burgers)
            waitUntil { viewModel.getOrCreateViewState().summary.tableCheck?.totalAmount.orZero() > 0.0 }
            val total = viewModel.getOrCreateViewState().summary.tableCheck!!.totalAmount!!
            // The card is chosen for what the check asks (as the payment chooser answers), then a $3 tip, and the check is paid.
            viewModel.handleEvent(CheckoutEvent.PaymentMethodsSelectedEvent(listOf(card),
                listOf(PaymentsManager.CalcPaymentUnit(card, viewModel.orderUseCase(), true)), tableOrder))
            viewModel.handleEvent(CheckoutEvent.TipChangedEvent(TipValue.AbsoluteTip(3.0)))
            // A payment of the check that falls short, with the tip, is refused first: the check stays as it was.
            val refused = SignedCalls().raw("PUT", "restaurants/${StubServer.shared().catalogue.location(101).get("ExternalId").asString}/checks/${tableOrder.posOrderId}/payments",
                """{"PaymentData":{"TipAmount":3,"Payments":[{"PaymentMethod":"Credit","PaidAmount":1,"ExternalPaymentId":"${card.cardId}"}]}}""", app.settings.customerSettings.authToken)
            assertEquals(400, refused.first)
            viewModel.handleEvent(CheckoutEvent.OnPlaceOrderClickedEvent)
            fun check() = runBlocking { app.restaurantRepository().getOrderDetails(101, tableOrder.id!!) }.firstCheck!!
            waitUntil { check().paidAmount.orZero() > 0.0 || viewModel.getOrCreateViewState().processingError != null }
            assertEquals("${viewModel.getOrCreateViewState().processingError} ${check()}", listOf(total + 3.0, 3.0, 0.0),
                listOf(check().paidAmount, check().tipsAmount, check().outAmount))
        } finally {
            data.getAsJsonArray("Tables").remove(table)
            settings.remove(tips)
        }
    }

    /** A table of its own ([number]; the stand-in keeps each table's open check, so it is put back afterwards), whose check
     * a new customer with a card of the brand's loyalty program ([card] sets what it holds) scans, and two burgers are sent
     * to it (or, not [sent], added only); [test] gets the customer's e-mail, the check and its dine-in checkout, opened as the scan opens it. */
    private fun atTableWithLoyaltyCard(number: Int, card: JsonObject.() -> Unit, sent: Boolean = true, test: (String, TableOrder, DineInCheckoutFragment) -> Unit) {
        val tables = StubServer.shared().catalogue.data.getAsJsonArray("Tables")
        val table = JsonObject().apply { addProperty("Code", "MG101-T$number"); addProperty("LocationId", 101); addProperty("Table", "$number") }
        tables.add(table)
        try {
            val email = "dine.${UUID.randomUUID()}@example.com"
            val tableOrder = scanTableAndAddItems("MG101-T$number", sent) {
                val users = app.userDataSource() as UserDataSource.Impl
                TestBackend.signUp(users, email)
                users.generateGiftCard(2, GenerateCardRequest(initialAmount = 0.0))
                StubServer.shared().customers.byEmail(email)!!.paymentCards.single().card()
                // The app data that the splash loads at the app's start, the served settings among them.
                app.initialAppDataSource().loadUserData(refreshData = true)
            }
            val intent = app.flowIntentFactory().createIntent(OrderSummaryFlowData.DineInScanOrderSummaryFlowData(101, OrderType.InRestaurantTableOrder, tableOrder))
            val screen = Robolectric.buildActivity(OrderActivity::class.java, intent).setup()
            test(email, tableOrder, TestBackend.waitFor { TestBackend.fragments(screen.get().supportFragmentManager).filterIsInstance<DineInCheckoutFragment>().firstOrNull { it.view != null } })
            screen.pause().stop().destroy()
        } finally {
            tables.remove(table)
        }
    }

    /** A reward of the order's offers, picked in the dine-in checkout's loyalty section, is applied to the table's check. */
    @Test
    fun aRewardPickedInTheDineInCheckoutsOffersIsAppliedToTheCheck() =
        // The customer's card holds 600 points (the "Free fries" reward, $4 off, takes 500).
        atTableWithLoyaltyCard(9, { addProperty("Points", 600) }) { _, tableOrder, checkout ->
            // Its toolbar names the table.
            val table = checkout.getString(R.string.mgn_format_table_number, "9")
            TestBackend.waitFor { checkout.requireView().findViewById<ToolbarSimple>(R.id.toolbar).titleView?.text?.toString()?.takeIf { it == table } }
            // The terms line above the pay names the served terms page (it read "I accept the .").
            assertEquals("I accept the loyalty terms.", checkout.requireView().findViewById<View>(R.id.order_loyalty).findViewById<TextView>(R.id.terms).text.toString())
            val row = checkout.requireView().findViewById<View>(R.id.order_loyalty).findViewById<View>(R.id.btn_rewards_and_offers)
            waitUntil { row.isShown }
            TestBackend.click(row)
            fun dialog() = checkout.childFragmentManager.findFragmentByTag("OrderOffersDialogTag") as DialogOrderOffersImpl?
            val reward = TestBackend.waitFor { dialog()?.view?.findViewById<RecyclerView>(R.id.offers_list)?.let { list ->
                (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.name)?.text?.toString() == "Free fries" } } }
            TestBackend.click(reward)
            dialog()!!.requireView().findViewById<View>(R.id.btn_use_offers).performClick()
            // The reward is applied to the table's check on the server ($19.00 less $4.00, with the 13% tax), and the
            // checkout's summary shows the check it answers with.
            val model = checkout.viewModel as DineInCheckoutViewModel
            fun check() = model.getOrCreateViewState().summary.tableCheck
            waitUntil { check()?.discounts?.any { it.value == 4.0 } == true }
            assertEquals("${check()}", 16.95, check()!!.totalAmount!!, 0.001)
            assertEquals(tableOrder.posOrderId, model.findTableOrder()!!.posOrderId)
        }

    /** Two burgers added at the table are sent from the dine-in checkout's send bar, then its dialog's button: the open
     * checkout then holds the check that the kitchen got, and offers its pay button. */
    @Test
    fun itemsSentFromTheDineInCheckoutLeaveItWithTheSentCheckAndItsPayButton() =
        atTableWithLoyaltyCard(11, {}, sent = false) { _, tableOrder, checkout ->
            val send = checkout.requireView().findViewById<TextView>(R.id.btn_send_order)
            waitUntil { send.isShown }
            // The send waits for the checkout's first calculation: one still running when the items are sent saves the
            // basket it read (items unsent) over the sent one (SharedBasketRepository.calculateBasket; left, see the note).
            TestBackend.calculationEnded(checkout.viewModel as CheckoutViewModel)
            TestBackend.click(send)
            fun dialog() = checkout.childFragmentManager.findFragmentByTag("SendToKitchenDialogTag") as SendToKitchenDialog?
            val sendInDialog = TestBackend.waitFor { dialog()?.view?.findViewById<View>(R.id.btn_send_order)?.takeIf { it.isShown } }
            // Maple Grill's checks take no more items: the dialog's add button stays hidden.
            assertFalse(dialog()!!.requireView().findViewById<View>(R.id.btn_add_more).isShown)
            TestBackend.click(sendInDialog)
            val place = checkout.requireView().findViewById<TextView>(R.id.btn_place_order)
            waitUntil { !send.isShown && place.isShown }
            val model = checkout.viewModel as DineInCheckoutViewModel
            // (no "Browse menu": this location's tables add no items to their checks)
            val browse = checkout.requireView().findViewById<View>(R.id.btn_add_more_items)
            assertEquals(listOf(false, true, checkout.getString(R.string.mgn_checkout_dine_in_scan_btn_title_pay_get_points), false),
                listOf(send.isShown, place.isShown, place.text.toString(), browse.isShown))
            assertEquals(tableOrder.orderMenuItems.map { it.menuItemId } + 101, model.findTableOrder()!!.orderMenuItems.map { it.menuItemId })
        }

    /** Harbor Noodles Front St (201) lets a table add items after the scan: at its table 2, two gyoza added, the dine-in
     * checkout's "Browse menu" opens the dine-in menu; a green tea added there is listed in the checkout when the menu
     * closes and counted by its send bar, and, sent, it is on the server's check. */
    @Test
    fun anItemAddedInTheMenuFromTheDineInCheckoutIsListedThereAndSent() =
        // (at noon in the location's zone: the noodle bar's menu is open)
        TestBackend.atTime(DateTime.now(DateTimeZone.forID("America/Toronto")).withTime(12, 0, 0, 0)) {
            val (tableOrder, controller, checkout) = gyozaCheckoutAtHarbor()
            val screen = controller.get()
            val send = checkout.requireView().findViewById<TextView>(R.id.btn_send_order)
            waitUntil { send.isShown }
            assertEquals("Send 1 to the kitchen", send.text.toString())
            // "Browse menu": the dine-in menu, opened for its answer.
            val browse = checkout.requireView().findViewById<View>(R.id.order_browse_menu_view).findViewById<TextView>(R.id.btn_browse_menu)
            waitUntil { browse.isShown }
            assertEquals("Browse menu", browse.text.toString())
            TestBackend.click(browse)
            val started = waitFor { shadowOf(screen).nextStartedActivityForResult }
            val menu = Robolectric.buildActivity(MenuItemListActivity::class.java, started.intent).setup().get()
            shadowOf(menu).setCallingActivity(screen.componentName)
            // A green tea (the sides' group opened, its row, its add button), then the menu's review button closes the menu.
            val list = waitFor { menu.supportFragmentManager.fragments.filterIsInstance<MenuItemListFragment>().singleOrNull() }
            val rows = list.requireView().findViewById<RecyclerView>(R.id.recycle)
            fun positionOf(row: (MenuItemGroupAdapter.ListItem) -> Boolean) = waitFor {
                (rows.adapter as? MenuItemGroupAdapter)?.let { adapter -> (0 until adapter.itemCount).firstOrNull { row(adapter.getItem(it)) } } }
            val sides = positionOf { (it as? MenuItemGroupAdapter.ListItem.MenuGroup)?.name == "Sides" }
            rows.scrollToPosition(sides)
            TestBackend.click(waitFor { rows.findViewHolderForAdapterPosition(sides) }.itemView.findViewById(R.id.menuGroupExpandView))
            val tea = positionOf { (it as? MenuItemGroupAdapter.ListItem.ChildItem)?.menuItem?.name == "Green tea" }
            rows.scrollToPosition(tea)
            TestBackend.click(waitFor { rows.findViewHolderForAdapterPosition(tea) }.itemView.findViewById(R.id.card))
            val details = waitFor { menu.supportFragmentManager.findFragmentById(R.id.content)?.takeIf { it !is MenuItemListFragment && it.view != null } }
            waitFor { ((details as BaseFragment).viewModel as MenuItemDetailsViewModel).viewState.value?.itemDetails }
            TestBackend.click(details.requireView().findViewById<View>(R.id.item_modification).findViewById(R.id.add_to_cart))
            val review = waitFor { menu.findViewById<ViewGroup>(R.id.btn_proceed_to_order)?.takeIf { it.isShown } }
            TestBackend.click(review.children.filterIsInstance<Button>().single())
            waitUntil { menu.isFinishing }
            shadowOf(screen).receiveResult(started.intent, shadowOf(menu).resultCode, shadowOf(menu).resultIntent)
            // Back at the checkout: the tea is listed, and the send bar counts it beside the gyoza.
            fun listed() = TestBackend.texts(checkout.requireView().findViewById(R.id.order_summary))
            waitUntil { "Green tea" in listed() && send.text.toString() == "Send 2 to the kitchen" }
            assertEquals("${listed()}", listOf(true, "Send 2 to the kitchen"), listOf("Green tea" in listed(), send.text.toString()))
            // Its totals price the whole list, unsent, as its first opening does: the gyoza (2 x $6.50) and the tea ($2.25),
            // with the 13% HST (they read $0.00, the check's, which holds nothing yet).
            val summary = checkout.requireView().findViewById<View>(R.id.order_payment_summary)
            fun totals() = listOf(R.id.subtotal, R.id.tax, R.id.total).map { summary.findViewById<TextView>(it)?.text.toString() }
            waitUntil { totals() == listOf("$15.25", "$1.98", "$17.23") }
            assertEquals(listOf("$15.25", "$1.98", "$17.23"), totals())
            TestBackend.click(send)
            fun dialog() = checkout.childFragmentManager.findFragmentByTag("SendToKitchenDialogTag") as SendToKitchenDialog?
            TestBackend.click(TestBackend.waitFor { dialog()?.view?.findViewById<View>(R.id.btn_send_order)?.takeIf { it.isShown } })
            fun check() = runBlocking { app.restaurantRepository().getOrderDetails(201, tableOrder.id!!) }.orderMenuItems.map { it.menuItemId }
            waitUntil { 204 in check() }
            assertEquals(tableOrder.orderMenuItems.map { it.menuItemId } + listOf(203, 204), check())
        }

    /** At Harbor Noodles a table's check takes more items after the scan: the send-to-kitchen dialog's add button opens the
     * dine-in menu of the table's location, and the item added there is listed in the dialog when the menu closes. */
    @Test
    fun theKitchenDialogsAddButtonOpensTheTablesDineInMenu() {
        val (tableOrder, screen, checkout) = gyozaCheckoutAtHarbor()
        val send = checkout.requireView().findViewById<TextView>(R.id.btn_send_order)
        waitUntil { send.isShown }
        TestBackend.click(send)
        val dialog = waitFor { checkout.childFragmentManager.findFragmentByTag("SendToKitchenDialogTag") as SendToKitchenDialog? }
        TestBackend.click(waitFor { dialog.view?.findViewById<View>(R.id.btn_add_more)?.takeIf { it.isShown } })
        val menu = waitFor { shadowOf(screen.get()).nextStartedActivityForResult }
        assertEquals(listOf(MenuItemListActivity::class.java.name, OrderFlowData.ShowMenuItemListForDineInOrderFlowData(201, "Harbor Noodles Front St")),
            listOf(menu.intent.component?.className, menu.intent.getParcelableExtra<OrderFlowData>("extra_flow_data")))
        // A green tea is added in the menu (as its details add it), and the menu closes.
        runBlocking {
            AddOrderMenuItemToDineInOrderUseCase(app.restaurantRepository(), SharedTableOrderDataSource(app.restaurantRepository(), app.settings), app.basketRepository(), app.io())
                .invoke(AddOrderMenuItemToDineInOrderRequest(201, tableOrder, listOf(OrderMenuItemResponse(menuItemId = 204, menuItemGroupId = 22, orderItemQuantity = 1))))
                .first { it !is Result2.Loading }
        }
        shadowOf(screen.get()).receiveResult(menu.intent, android.app.Activity.RESULT_OK, null)
        val sendInDialog = dialog.requireView().findViewById<TextView>(R.id.btn_send_order)
        waitUntil { dialog.viewModel.currentState.items.size == 2 }
        assertEquals(listOf(203, 204), dialog.viewModel.currentState.items.map { it.orderItem.itemNumber })
        assertEquals(checkout.getString(R.string.mgn_checkout_send_order_button_format).format(2), sendInDialog.text.toString())
        screen.pause().stop().destroy()
    }

    /** The shared order screen, open on a take-out checkout, is handed a scanned check's flow in a new intent (its
     * FLAG_ACTIVITY_CLEAR_TOP registration reuses it): it starts again at the dine-in checkout of that check. */
    @Test
    fun theSharedOrderScreenHandedAScannedCheckStartsItsDineInCheckout() {
        val tableOrder = scanTableAndAddItems("HN201-T2",
            items = listOf(OrderMenuItemResponse(menuItemId = 203, menuItemGroupId = 22, orderItemQuantity = 2)))
        runBlocking { TestBackend.burgerBasket(101, OrderType.TakeOutOrder) }
        val factory = app.flowIntentFactory()
        val takeOut = factory.createIntent(OrderSummaryFlowData.TakeOutOrderSummaryFlowData(101, OrderType.TakeOutOrder, false))
            .setClass(SharedApplication.INSTANCE.context, com.lorlalin.shared.features.checkout.OrderActivity::class.java)
        val screen = Robolectric.buildActivity(com.lorlalin.shared.features.checkout.OrderActivity::class.java, takeOut).setup()
        waitFor { TestBackend.shownFragment<com.lorlalin.shared.features.checkout.CheckoutFragment>(screen.get()) }
        screen.newIntent(factory.createIntent(OrderSummaryFlowData.DineInScanOrderSummaryFlowData(201, OrderType.InRestaurantTableOrder, tableOrder)))
        val dineIn = waitFor { TestBackend.shownFragment<DineInCheckoutFragment>(screen.get()) }
        val flow = dineIn.requireArguments().getParcelable<OrderSummaryFlowData>("extra_flow_data") as OrderSummaryFlowData.DineInScanOrderSummaryFlowData
        assertEquals(tableOrder.posOrderId, flow.tableOrder?.posOrderId)
        screen.pause().stop().destroy()
    }

    /** Points redeemed at the table: a customer whose loyalty card holds $40 scans a check of two burgers sent to the
     * kitchen; "pay with points" in the dine-in checkout's loyalty section, then its button, pays the check from the card. */
    @Test
    fun pointsRedeemedInTheDineInCheckoutPayTheCheckFromTheLoyaltyCard() =
        atTableWithLoyaltyCard(10, { addProperty("Balance", 40.0) }) { email, tableOrder, checkout ->
            val model = checkout.viewModel as DineInCheckoutViewModel
            waitUntil { model.getOrCreateViewState().summary.tableCheck?.totalAmount.orZero() > 0.0 }
            val total = model.getOrCreateViewState().summary.tableCheck!!.totalAmount!!
            val box = checkout.requireView().findViewById<View>(R.id.order_loyalty).findViewById<View>(R.id.redeem_points_checkbox)
            waitUntil { box.isShown }
            TestBackend.click(box)
            val place = checkout.requireView().findViewById<TextView>(R.id.btn_place_order)
            waitUntil { model.getOrCreateViewState().loyaltyRedemptionState.paidAmount > 0.0 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            TestBackend.click(place)
            fun check() = runBlocking { app.restaurantRepository().getOrderDetails(101, tableOrder.id!!) }.firstCheck!!
            waitUntil { check().paidAmount.orZero() > 0.0 || model.getOrCreateViewState().processingError != null }
            val state = "${place.text} ${model.getOrCreateViewState().processingError} ${model.getOrCreateViewState().loyaltyRedemptionState} ${check()}"
            assertEquals(state, listOf("LoyaltyCard" to total), check().checkPayments.orEmpty().map { it.paymentMethod to it.paidAmount })
            assertEquals(state, 40.0 - total, StubServer.shared().customers.byEmail(email)!!.paymentCards.single().get("Balance").asDouble, 0.001)
        }
}
