package com.lorlalin.shared.features.history

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.FCMTokenStatus
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.lorlalin.shared.features.check_in.CheckInActivity
import com.lorlalin.shared.features.check_in.CheckInFlowData
import com.lorlalin.shared.features.check_in.receipt.CheckInReceiptFragment
import com.lorlalin.shared.features.check_in.scanner.CheckInScannerViewImpl
import com.lorlalin.shared.features.check_in.scanner.CheckInBarcodeCallback
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptFragment
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialogFragment
import com.lorlalin.shared.features.grab_and_go.report_issue.DisputeDialog
import com.lorlalin.shared.features.help.HelpDialogFragment
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.lorlalin.shared.features.help.HelpFlowData as HelpScreenFlowData
import com.lorlalin.shared.features.history.favorite.SetOrderNameDialog
import com.lorlalin.shared.features.rateApp.RateAppExpandableView
import com.lorlalin.campus.features.registration.RegistrationActivity
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.navigation.FlowData
import zendesk.support.request.RequestActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.SignedCalls
import stubs.server.int
import stubs.server.str
import stubs.server.list
import stubs.server.num
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodDialog
import java.time.Duration
import java.time.LocalDate
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.orderon.TestBackend.texts
import com.lorlalin.orderon.TestBackend.fragments

/** The order history list, opened as the app opens it (HistoryFlowData through the app's intent factory), with a signed-up customer's placed order. */
@RunWith(RobolectricTestRunner::class)
class OrderHistoryFragmentTest {

    private var orderId = 0
    private var customerId = 0
    private lateinit var token: String
    private lateinit var email: String

    @Before
    fun app() {
        TestBackend.startApp()
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource()
        runBlocking {
            // A guest sees the sign-in prompt; a signed-up customer sees the orders.
            users.observeUser().first()
            email = "pat.history${System.nanoTime()}@example.com"
            val me = (users.signUpFlow("Pat", "Doe", email, null, "", "Secret#123", "01101", false, null).first() as Result2.Success).data
            component.settings.customerSettings.authToken = me.token
            component.settings.fcmToken = FCMTokenStatus(customerId = me.id)
            customerId = me.id
            token = me.token!!
            orderId = TestBackend.placedOrder(listOf(OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11))).id!!
        }
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    @Test
    fun aPlacedOrderIsListed() {
        val list = open(HistoryFlowData.ShowAllOrdersFlowData())
        // The order's row (with its date and total) is in the history list, under its location's name.
        waitFor { texts(list).firstOrNull { it == "Maple Grill King St (24 h)" } }
        // Its row has no table line (a table order's type line carries its table).
        assertEquals(null, shown(list, R.id.title_order_table))
    }

    /** A guest's history asks to log in or join: its button opens the sign-in, and signed in, the list shows the orders. */
    @Test
    fun aGuestsLogInOrJoinShowsTheCustomersOrders() {
        runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().run { clearCustomerData(); createGuest() } }
        val list = open(HistoryFlowData.ShowAllOrdersFlowData())
        TestBackend.click(waitFor { shown(activity.window.decorView, R.id.guest_view) }.findViewById(R.id.btn))
        val login = waitFor { shadowOf(activity).nextStartedActivityForResult }
        val registration = Robolectric.buildActivity(RegistrationActivity::class.java, login.intent).setup().get()
        waitFor { registration.findViewById<View>(R.id.btn_sign_in) }.performClick()
        waitFor { registration.findViewById<TextInputLayoutWithWarningView>(R.id.input_email) }.text = email
        registration.findViewById<TextInputLayoutWithWarningView>(R.id.input_password).text = "Secret#123"
        TestBackend.click(registration.findViewById(R.id.btn_login))
        waitFor { registration.isFinishing.takeIf { it } }
        shadowOf(activity).receiveResult(login.intent, shadowOf(registration).resultCode, null)
        waitFor { texts(list).firstOrNull { it == "Maple Grill King St (24 h)" } }
    }

    /** Signed in on another device, the customer's session here has ended: the history's load is refused and the app asks to sign up. */
    @Test
    fun aCustomerWhoseSessionEndedIsAskedToSignUpAgain() {
        SignedCalls().obj("PUT", "customers/login", """{"Email":"$email","Password":"Secret#123"}""")
        open(HistoryFlowData.ShowAllOrdersFlowData())
        val next = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(RegistrationActivity::class.java.name, next.component?.className)
        val flow = next.getParcelableExtra<FlowData>("extra_flow_data") as RegistrationNavigationBehavior.RegistrationFlowData.CommonRegistrationFlowData
        assertEquals(activity.getString(R.string.mgn_msg_please_sign_up_to_proceed), flow.notificationMessage)
    }

    @Test
    fun scrolledToItsEndTheListLoadsTheOlderOrders() {
        // Eleven more orders at Queen St (tomorrow noon): twelve in all, the history's pages hold ten.
        val api = SignedCalls()
        val pay = """"Payment":{"PaymentMethod":"PayOnPickUp","Payments":[{"PaymentMethod":"PayOnPickUp"}]}"""
        repeat(11) { api.obj("POST", "restaurants/102/customers/$customerId/orders/takeout",
            """{"OrderItems":[{"MenuItemId":101,"OrderItemQuantity":1}],"Date":"${LocalDate.now().plusDays(1)}","Time":"12:00",$pay}""", token) }
        val list = open(HistoryFlowData.ShowAllOrdersFlowData())
        // The rate card and the first ten orders; scrolled down, the next page (the first order, at King St) follows them.
        waitFor { list.takeIf { it.adapter!!.itemCount == 11 } }
        list.scrollBy(0, 100_000)
        waitFor { list.takeIf { it.adapter!!.itemCount == 13 } }
        list.scrollBy(0, 100_000)
        waitFor { texts(list).firstOrNull { it == "Maple Grill King St (24 h)" } }
    }

    @Test
    fun theFavouriteIconAsksANameAndTheOrderIsListedUnderFavourites() {
        // All orders with the favourite icons (the favourites flow opened on all orders).
        val list = open(HistoryFlowData.ShowFavoritesOrdersFlowData(false))
        waitFor { shown(list, R.id.img_favorite_icon) }.performClick()

        val dialog = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<SetOrderNameDialog>().firstOrNull()?.view }
        dialog.findViewById<EditText>(R.id.edit_name).setText("Friday lunch")
        dialog.findViewById<View>(R.id.btn_save).performClick()
        waitFor { texts(list).firstOrNull { it == "Friday lunch" } }

        // The favourites tab lists the order under its name.
        activity.findViewById<com.lorlalin.shared.presentation.widget.CustomSwitchView>(R.id.switch_view).setStateWithAction(false)
        val favourites = waitFor { historyList(favouritesOnly = true) }
        waitFor { texts(favourites).firstOrNull { it == "Friday lunch" } }
    }

    @Test
    fun theSwitchFiltersTheListToTheFavouriteOrders() {
        // A second order, at Queen St (for tomorrow noon: it closes at 9 pm), kept as the favourite "Usual"; the first one (King St) is not a favourite.
        val api = SignedCalls()
        val pay = """"Payment":{"PaymentMethod":"PayOnPickUp","Payments":[{"PaymentMethod":"PayOnPickUp"}]}"""
        val second = api.obj("POST", "restaurants/102/customers/$customerId/orders/takeout", """{"OrderItems":[{"MenuItemId":101,"OrderItemQuantity":1}],"Date":"${LocalDate.now().plusDays(1)}","Time":"12:00",$pay}""", token).int("Id")!!
        api.obj("PUT", "orders/$second/favorite", """{"Label":"Usual"}""", token)
        open(HistoryFlowData.ShowFavoritesOrdersFlowData(false))

        // The switch names its sides, favourites and all orders (they read "No" and "Yes").
        val switch = activity.findViewById<com.lorlalin.shared.presentation.widget.CustomSwitchView>(R.id.switch_view)
        assertEquals(listOf(activity.getString(R.string.mgn_history_switch_favorites), activity.getString(R.string.mgn_history_switch_all_orders)),
            listOf(R.id.label_left, R.id.label_right).map { switch.findViewById<TextView>(it).text.toString() })
        switch.setStateWithAction(false)
        val favourites = waitFor { historyList(favouritesOnly = true) }
        waitFor { texts(favourites).firstOrNull { it == "Usual" } }
        // Each of its rows, scrolled to (the laid-out rows alone may not reach the second order): no King St order.
        val rows = (0 until favourites.adapter!!.itemCount).map { position ->
            favourites.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            favourites.findViewHolderForAdapterPosition(position)?.itemView?.let(::texts).orEmpty()
        }
        assertFalse(rows.toString(), rows.any { "Maple Grill King St (24 h)" in it })
    }

    @Test
    fun reorderAddsTheOrderToTheBasketAndOpensTheOrderSummary() {
        val list = open(HistoryFlowData.ShowAllOrdersFlowData())
        waitFor { shown(list, R.id.btn_action_reorder) }.performClick()

        val summary = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(OrderSummaryFlowData.TakeOutOrderSummaryFlowData::class.java, summary.getParcelableExtra<FlowData>("extra_flow_data")?.javaClass)
        val basket = runBlocking { SharedApplication.INSTANCE.appComponent.basketRepository().getCurrentBasket() }!!
        assertEquals(1, basket.orderItems.size)
        // The line is priced at the burger's price (9.50), which the order's line carries as its PriceOverridden.
        assertEquals(9.5, basket.orderItems.single().price, 0.001)
    }

    @Test
    fun viewReceiptOpensTheOrdersReceipt() {
        val list = open(HistoryFlowData.ShowAllOrdersFlowData())
        waitFor { shown(list, R.id.btn_action_view_receipt) }.performClick()

        val receipt = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<OrderReceiptFragment>().firstOrNull()?.view }
        waitFor { texts(receipt).firstOrNull { it == orderId.toString() } }
    }

    @Test
    fun aLunchTimeSlotOrderIsSyncedAndOpensItsCheckSummary() {
        // A lunch order for King St's front desk (a time slot), paid on pick-up.
        val api = SignedCalls()
        val basket = """"OrderItems":[{"MenuItemId":101,"OrderItemQuantity":1}],"DeliveryPointTimeSlotId":10111"""
        val pay = """"Payment":{"PaymentMethod":"PayOnPickUp","Payments":[{"PaymentMethod":"PayOnPickUp"}]}"""
        val lunch = api.obj("POST", "restaurants/101/customers/$customerId/orders/timeslot", "{$basket,$pay}", token).int("Id")!!
        val list = open(HistoryFlowData.ShowAllOrdersFlowData())
        waitFor { shown(list, R.id.btn_action_view_receipt) }.performClick()

        // The order is synced with the server first; not yet paid, it opens as a check to pay.
        val summary = waitFor { shadowOf(activity).nextStartedActivity }
        val flow = summary.getParcelableExtra<FlowData>("extra_flow_data") as OrderSummaryFlowData.DineInScanOrderSummaryFlowData
        assertEquals(lunch to OrderType.TimeSlotOrder, flow.tableOrder!!.id to flow.orderType)
    }

    @Test
    fun checkInScansTheVenuesCodeAndTheOrderIsFired() {
        val (checkIn, checkInOrder) = openCheckIn()
        // The camera reads the code posted at the venue: the scanner hands it to the screen's scan callback.
        val scanner = waitFor { checkIn.findViewById<CheckInScannerViewImpl>(R.id.view_checkin_scanner) }
        CheckInBarcodeCallback(scanner).barcodeResult(BarcodeResult(Result("MG-102", null, null, BarcodeFormat.QR_CODE), null))

        // The check-in receipt thanks the customer by name.
        val receipt = waitFor { fragments(checkIn.supportFragmentManager).filterIsInstance<CheckInReceiptFragment>().firstOrNull()?.view }
        waitFor { texts(receipt).firstOrNull { it == "Thank you, Pat!" } }
        assertEquals("Confirmed", SignedCalls().obj("GET", "restaurants/102/orders/$checkInOrder", null, token).str("OrderStatus"))
    }

    @Test
    fun theScannersBackArrowLeavesTheCheckInWithoutFiringTheOrder() {
        val (checkIn, checkInOrder) = openCheckIn()
        waitFor { checkIn.findViewById<CheckInScannerViewImpl>(R.id.view_checkin_scanner) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        checkIn.findViewById<View>(R.id.back_arrow).performClick()

        waitFor { checkIn.takeIf { it.isFinishing } }
        assertEquals("ConfirmationRequired", SignedCalls().obj("GET", "restaurants/102/orders/$checkInOrder", null, token).str("OrderStatus"))
    }

    @Test
    fun iAmHereTellsTheStoreThatTheCustomerHasArrived() {
        // A curbside pick-up: the customer waits in the car.
        val api = SignedCalls()
        val basket = """"OrderItems":[{"MenuItemId":101,"OrderItemQuantity":1}],"CurbsideData":{"CarPlateNumber":"CAR 123","CarMakeAndColor":"Red hatchback"}"""
        val pay = """"Payment":{"PaymentMethod":"PayOnPickUp","Payments":[{"PaymentMethod":"PayOnPickUp"}]}"""
        val curbsideOrder = api.obj("POST", "restaurants/101/customers/$customerId/orders/takeout", "{$basket,$pay}", token).int("Id")!!
        val list = open(HistoryFlowData.ShowAllOrdersFlowData())
        waitFor { shown(list, R.id.btn_action_i_am_here) }.performClick()

        // The store's answer shows in a message dialog.
        val dialog = waitFor { (activity.supportFragmentManager.findFragmentByTag("RRR") as? DialogFragment)?.dialog }
        assertEquals("The store knows that you have arrived", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals("true", api.obj("GET", "restaurants/101/orders/$curbsideOrder", null, token).str("CurbsideArrived"))
    }

    @Test
    fun aRatingGoesWithTheOrderToTheHelpScreen() {
        val list = open(HistoryFlowData.ShowAllOrdersFlowData())
        val opened = mutableListOf<HelpDialogFragment>()
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                if (f is HelpDialogFragment) opened += f
            }
        }, true)
        // The rate card heads the list; its message is collected by the help screen, so two stars go there at once.
        val rate = waitFor { shown(list, R.id.view_rate) as RateAppExpandableView? }
        rate.findViewById<RatingBar>(R.id.rating_bar).rating = 2f

        // The help screen gets the order and the rating, sends them as the order's feedback and closes.
        val help = waitFor { opened.firstOrNull() }
        val flow = help.requireArguments().getParcelable<FlowData>("extra_flow_data") as HelpScreenFlowData.ContactForOrderFlowData
        assertEquals(orderId.toString() to 2, flow.orderNumber to flow.rating)
        waitFor { help.takeIf { !it.isAdded } }
        // A poor rating also asks the support desk for help with the order (as the receipt's does): its request opens.
        assertEquals(RequestActivity::class.java.name, waitFor { shadowOf(activity).nextStartedActivity }.component?.className)
        // The rate card is gone from the list; the order is rated, so the history opened again does not ask again.
        waitFor { list.takeIf { shown(it, R.id.view_rate) == null } }
        activity.finish()
        val again = open(HistoryFlowData.ShowAllOrdersFlowData())
        waitFor { texts(again).firstOrNull { it == "Maple Grill King St (24 h)" } }
        assertEquals(null, shown(again, R.id.view_rate))
    }

    @Test
    fun anIssueWithAGrabAndGoItemIsReportedFromItsReceiptAndWithdrawn() {
        // The customer walked out of King St's Grab & Go shop with a burger and a coffee, paid from their gift card.
        val server = TestBackend.start()
        val grabAndGo = server.orders.selfCheckout(server.customers.byEmail(email)!!, 101, giftCard(20),
            listOf(server.json("MenuItemId" to 101, "OrderItemQuantity" to 1), server.json("MenuItemId" to 104, "OrderItemQuantity" to 1)))
        val list = open(HistoryFlowData.ShowAllOrdersFlowData())
        // The newest order heads the list: its receipt offers to report an issue.
        waitFor { shown(list, R.id.btn_action_view_receipt) }.performClick()
        val receipt = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<OrderReceiptFragment>().firstOrNull()?.view }
        waitFor { shown(receipt, R.id.btn_init_dispute) }.performClick()
        waitFor { shown(receipt, R.id.btn_dispute) }.performClick()

        // The reasons are the location's; the burger was the wrong one.
        val dialog = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<DisputeDialog>().firstOrNull()?.view }
        val reasons = waitFor { dialog.findViewById<RecyclerView>(R.id.issue_list).takeIf { it.childCount == 3 } }
        (0 until 3).map { reasons.getChildAt(it) }.first { "Wrong item" in texts(it) }.performClick()
        dialog.findViewById<View>(R.id.btn_next).performClick()
        waitFor { receipt.findViewById<View>(R.id.btn_report_dispute).takeIf { it.isShown && it.isEnabled } }.performClick()

        // The server keeps the issue with the ordered burger; opened again, the receipt shows it as reported.
        fun burger() = SignedCalls().obj("GET", "restaurants/101/orders/$grabAndGo", null, token).list("CustomerSeatings").single().list("OrderMenuItems").first()
        assertEquals("Wrong item", waitFor { burger().getAsJsonObject("Dispute") }.str("Reason"))
        activity.finish()
        val reopened = open(HistoryFlowData.ShowAllOrdersFlowData())
        waitFor { shown(reopened, R.id.btn_action_view_receipt) }.performClick()
        val again = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<OrderReceiptFragment>().firstOrNull()?.view }
        waitFor { texts(again).firstOrNull { it.contains("Wrong item") } }

        // Withdrawing it asks first; the server then drops it.
        waitFor { shown(again, R.id.btn_cancel_submitted_dispute) }.performClick()
        val ask = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<MessageDialogFragment>().firstOrNull()?.dialog as AlertDialog? }
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { burger().takeIf { it.get("Dispute") == null } }
    }

    @Test
    fun payNowPaysWhatAGrabAndGoOrderStillOwesWithTheChosenCard() {
        // The customer's card of 5 could not pay their Grab & Go burger: the order waits for payment.
        val server = TestBackend.start()
        val card = giftCard(20)
        val grabAndGo = server.orders.selfCheckout(server.customers.byEmail(email)!!, 101, giftCard(5),
            listOf(server.json("MenuItemId" to 101, "OrderItemQuantity" to 1)))
        val list = open(HistoryFlowData.ShowAllOrdersFlowData())
        waitFor { shown(list, R.id.btn_action_pay_now) }.performClick()

        // Pay now offers the customer's methods; the card of 20 pays what is owed.
        fun dialog() = fragments(activity.supportFragmentManager).filterIsInstance<SelectPaymentMethodDialog>().firstOrNull()
        waitFor { dialog()?.view }
        dialog()!!.requireDialog().window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val rows = waitFor { dialog()!!.view?.findViewById<RecyclerView>(R.id.credit_cards_list) }
        val row = waitFor { (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { texts(it).any { t -> t.startsWith("$20.00") } } }
        TestBackend.click(row)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Its button tells what it pays (was the title's own words, with no amount).
        val done = dialog()!!.requireView().findViewById<TextView>(R.id.btn_done)
        TestBackend.waitUntil { Regex("Pay \\$\\d+\\.\\d\\d").matches(done.text) }
        assertTrue(done.text.toString(), Regex("Pay \\$\\d+\\.\\d\\d").matches(done.text))
        done.performClick()

        // The order is paid from that card; its receipt opens and the list no longer asks to pay it.
        val receipt = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<OrderReceiptFragment>().firstOrNull()?.view }
        waitFor { texts(receipt).firstOrNull { it == grabAndGo.toString() } }
        // Its payment names the card it was paid with by its program.
        assertEquals("Maple Gift Card", waitFor { receipt.findViewById<TextView>(R.id.card_number)?.text?.toString()?.takeIf { it.isNotEmpty() } })
        waitFor { list.takeIf { shown(it, R.id.btn_action_pay_now) == null } }
        val paid = SignedCalls().obj("GET", "restaurants/101/orders/$grabAndGo", null, token)
        val balance = SignedCalls().list("customers/$customerId/paymentCards", token).single { it.str("Number") == card }.getAsJsonObject("PaymentCardBalance")
        assertEquals("Closed", paid.str("OrderStatus"))
        assertEquals(20.0 - paid.list("TableChecks").single().num("TotalAmount")!!, balance.num("TotalAmount")!!, 0.001)
    }

    private lateinit var activity: FragmentActivity

    /** The number of a gift card of [amount] that the customer bought with a credit card. */
    private fun giftCard(amount: Int): String {
        val api = SignedCalls()
        api.obj("POST", "customers/$customerId/cards", """{"Pan":"4111111111111111","ExpDate":"1230","CVD":"123"}""", token)
        val ccId = api.list("customers/$customerId/paymentMethods?includeBalances=true&includepaymentcardprogram=true", token).first { it.str("PaymentMethod") == "Credit" }.int("CardId")
        return api.obj("POST", "customers/$customerId/paymentCards/paymentCardPrograms/1/cards/getFromProvider?includeCardBalance=true",
            """{"ReloadData":{"PaymentMethod":"CreditCard","PaidAmount":$amount,"ExternalPaymentId":"$ccId"},"InitialAmount":$amount}""", token).str("Number")!!
    }


    // A take-out order for tomorrow noon at Queen St, which fires orders when the customer checks in there: its
    // row's check-in opens the check-in screen (camera allowed) on the scanner.
    private fun openCheckIn(): Pair<CheckInActivity, Int> {
        val basket = """"OrderItems":[{"MenuItemId":101,"OrderItemQuantity":1}],"Date":"${LocalDate.now().plusDays(1)}","Time":"12:00""""
        val pay = """"Payment":{"PaymentMethod":"PayOnPickUp","Payments":[{"PaymentMethod":"PayOnPickUp"}]}"""
        val checkInOrder = SignedCalls().obj("POST", "restaurants/102/customers/$customerId/orders/takeout", "{$basket,$pay}", token).int("Id")!!
        val list = open(HistoryFlowData.ShowAllOrdersFlowData())
        waitFor { shown(list, R.id.btn_action_check_in) }.performClick()

        val intent = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(CheckInActivity::class.java.name, intent.component?.className)
        assertEquals(CheckInFlowData.ScanCheckInBarcodeFlowData(102, checkInOrder), intent.getParcelableExtra<CheckInFlowData>("extra_flow_data"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        return Robolectric.buildActivity(CheckInActivity::class.java, intent).setup().get() to checkInOrder
    }

    private fun open(flowData: HistoryFlowData): RecyclerView {
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(flowData)
        assertEquals(HistoryActivity::class.java.name, intent.component?.className)
        activity = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
        // past the buttons' tap debounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return waitFor { historyList(favouritesOnly = false) }
    }

    private fun historyList(favouritesOnly: Boolean): RecyclerView? = fragments(activity.supportFragmentManager).filterIsInstance<OrderHistoryFragment>()
        .firstOrNull { it.isVisible && it.arguments?.getParcelable<OrderHistoryFragment.HistoryListFlowData>("extra_flow_data") is OrderHistoryFragment.HistoryListFlowData.FavoritesOrdersFlowData == favouritesOnly }
        ?.view?.findViewById(R.id.history_recycler)

    /** The first shown view with [id] under [root]. */
    private fun shown(root: View, id: Int): View? = when {
        root.id == id && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shown(root.getChildAt(it), id) }
        else -> null
    }
}
