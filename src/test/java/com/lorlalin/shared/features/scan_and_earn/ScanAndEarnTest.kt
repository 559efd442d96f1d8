package com.lorlalin.shared.features.scan_and_earn

import android.Manifest
import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.wiring.SharedApplication
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.lorlalin.campus.features.checkout.OrderActivity
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.waitUntil
import com.lorlalin.orderon.TestBackend.fragments
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.checkout.dine_in.DineInCheckoutFragment
import com.lorlalin.shared.features.checkout.dine_in.DineInCheckoutViewModel
import com.lorlalin.shared.features.scan_and_earn.scanner.BarcodeScannerFragment
import com.lorlalin.shared.features.scan_and_earn.scanner.BarcodeScannerViewImpl
import com.lorlalin.shared.features.scan_and_earn.scanner.ScanResultHandler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.view.View
import android.view.ViewGroup
import com.lorlalin.shared.data.network.model.OrderStatus
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptFragment
import com.lorlalin.shared.features.payments.PaymentsContract
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodDialog
import androidx.recyclerview.widget.RecyclerView
import app.api2.Result2
import com.lorlalin.shared.data.basket.SharedTableOrderDataSource
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.domain.usecases.order.AddOrderMenuItemToDineInOrderUseCase
import com.lorlalin.shared.domain.usecases.order.AddOrderMenuItemToDineInOrderUseCase.AddOrderMenuItemToDineInOrderRequest
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.scan_and_earn.check.ScanAndEarnRedeemContract
import kotlinx.coroutines.flow.first
import stubs.server.SignedCalls
import stubs.server.num
import com.google.gson.JsonObject
import stubs.server.int
import stubs.server.str
import java.util.UUID
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Scan and earn: the check's code, read by the scanner, opens that check's dine-in checkout, where it is paid or its points earned. */
@RunWith(RobolectricTestRunner::class)
class ScanAndEarnTest {
    /** The campus OrderActivity that the scan opened. */
    private lateinit var order: FragmentActivity

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    private inline fun <reified T : Fragment> FragmentActivity.find(): T? =
        fragments(supportFragmentManager).filterIsInstance<T>().firstOrNull()

    /** The signed-in customer who scans: id and e-mail. */
    private lateinit var customer: Pair<Int, String>

    /**
     * The scan-and-earn screen, opened with the scan-a-check flow, reads [code] with its camera scanner; with
     * [loyaltyCard] the customer holds a card of Maple Grill's loyalty program (10 points a dollar).
     */
    private fun scan(code: String, loyaltyCard: Boolean = false): Activity {
        TestBackend.startApp()
        val component = SharedApplication.INSTANCE.appComponent
        // A signed-up customer with a credit card, signed in to the app (a guest is asked to log in before a checkout).
        val api = SignedCalls()
        val email = "t${UUID.randomUUID()}@example.com"
        val guest = api.obj("POST", "customers/guest", "")
        val customer = api.obj("POST", "customers/signup", """{"Email":"$email","Password":"pw","ReceiveEmails":false}""", guest.str("SessionToken"))
        api.obj("POST", "customers/${customer.int("Id")}/cards", """{"Pan":"4111111111111111","ExpDate":"1230","CVD":"123"}""", customer.str("SessionToken"))
        if (loyaltyCard) api.obj("POST", "customers/${customer.int("Id")}/paymentCards/paymentCardPrograms/2/cards/getFromProvider", "{}", customer.str("SessionToken"))
        this.customer = customer.int("Id")!! to email
        runBlocking { component.userDataSource().signIn(email, "pw") }
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        val intent = component.flowIntentFactory().createIntent(ScanAndEarnActivity.ScanAndEarnFlowData.ScanCheckFlowData)
        val activity = Robolectric.buildActivity(ScanAndEarnActivity::class.java, intent).setup().get()
        waitUntil { activity.find<BarcodeScannerFragment>()?.view != null }
        val scanner = activity.find<BarcodeScannerFragment>()!!.requireView().findViewById<BarcodeScannerViewImpl>(R.id.view_barcode_scanner)
        // The barcode view's decoder hands its result to the scanner's callback.
        ScanResultHandler(scanner).barcodeResult(BarcodeResult(Result(code, null, null, BarcodeFormat.QR_CODE), null))
        return activity
    }

    /** The check's code scanned, the dine-in checkout that the scan opens; [beforeOpening] runs on the check first. */
    private fun openDineInCheckout(code: String = "MG101-T5", loyaltyCard: Boolean = false,
                                   beforeOpening: (OrderSummaryFlowData.DineInScanOrderSummaryFlowData) -> Unit = {}): DineInCheckoutFragment {
        val scan = scan(code, loyaltyCard)
        waitUntil { shadowOf(scan).peekNextStartedActivity() != null }
        val intent = shadowOf(scan).nextStartedActivity
        assertEquals(OrderActivity::class.java.name, intent?.component?.className)
        val flow = intent.getParcelableExtra<OrderSummaryFlowData>("extra_flow_data") as OrderSummaryFlowData.DineInScanOrderSummaryFlowData
        assertEquals(101, flow.restaurantId)
        beforeOpening(flow)
        order = Robolectric.buildActivity(OrderActivity::class.java, intent).setup().get()
        waitUntil { order.find<DineInCheckoutFragment>()?.view != null }
        val checkout = order.find<DineInCheckoutFragment>()
        assertTrue("${order.supportFragmentManager.fragments}", checkout?.view != null)
        // The dine-in checkout loads the scanned check as its table order.
        val model = checkout!!.viewModel as DineInCheckoutViewModel
        waitUntil { model.basket?.tableOrder != null }
        assertEquals(flow.tableOrder!!.posOrderId, model.basket?.tableOrder?.posOrderId)
        return checkout
    }

    @Test
    fun aScannedTableCheckOpensItsDineInCheckout() {
        // The waiter rang up two burgers on the table's check: the checkout lists them and shows the check's total.
        val api = SignedCalls()
        val total = ringUpTwoBurgers(api, api.customer().second).getAsJsonArray("TableChecks")[0].asJsonObject.num("TotalAmount")!!
        val view = openDineInCheckout().requireView()
        val shown = String.format(java.util.Locale.US, "$%.2f", total)
        TestBackend.waitUntil { TestBackend.texts(view.findViewById(R.id.order_payment_summary)).contains(shown) }
        TestBackend.waitUntil { TestBackend.texts(view.findViewById(R.id.order_summary)).any { "Classic burger" in it } }
        assertTrue(TestBackend.texts(view.findViewById(R.id.order_payment_summary)).toString(), TestBackend.texts(view.findViewById(R.id.order_payment_summary)).contains(shown))
        assertTrue(TestBackend.texts(view.findViewById(R.id.order_summary)).toString(), TestBackend.texts(view.findViewById(R.id.order_summary)).any { "Classic burger" in it })
    }

    @Test
    fun aCodeOfNoTableShowsTheServersMessageOnTheScanErrorScreen() {
        // The server refuses the code (404, "No table has this code"): the scan's error screen shows its message.
        val activity = scan("MG101-T99") as FragmentActivity
        val error = TestBackend.waitFor { activity.findViewById<View>(R.id.view_error) }
        assertTrue(TestBackend.texts(error).toString(), "No table has this code" in TestBackend.texts(error))
    }

    @Test
    fun itemsAddedToTheCheckAreSentToTheKitchenFromTheCheckoutsBar() {
        val checkout = openDineInCheckout { flow ->
            // Two burgers added from the dine-in menu: in the basket, not yet sent.
            val component = SharedApplication.INSTANCE.appComponent
            runBlocking {
                AddOrderMenuItemToDineInOrderUseCase(component.restaurantRepository(), SharedTableOrderDataSource(component.restaurantRepository(), component.settings), component.basketRepository(), component.io())
                    .invoke(AddOrderMenuItemToDineInOrderRequest(101, flow.tableOrder!!,
                        listOf(OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11, orderItemQuantity = 2))))
                    .first { it !is Result2.Loading }
            }
        }
        val model = checkout.viewModel as DineInCheckoutViewModel
        val sent = { runBlocking { SharedApplication.INSTANCE.appComponent.restaurantApi().getOrder(101, model.basket!!.tableOrder!!.id!!, false) }
            .customerSeatings.orEmpty().flatMap { it.orderMenuItems.orEmpty() }.map { it.menuItemId to it.orderItemQuantity } }
        // What the table's open check held before (the stand-in keeps a table's open check: other tests order at table 5).
        val before = sent()
        val bar = checkout.requireView().findViewById<View>(R.id.preorder_bottom_btn_layout)
        waitUntil { bar.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, bar.visibility)
        // A tap within 800 ms of the last one is dropped (DebouncedClickListener).
        TestBackend.click(bar)
        fun kitchen() = checkout.childFragmentManager.fragments.filterIsInstance<SendToKitchenDialog>().firstOrNull()
        waitUntil { kitchen()?.view?.findViewById<RecyclerView>(R.id.item_list)?.adapter?.itemCount == 1 }
        assertEquals(1, kitchen()?.view?.findViewById<RecyclerView>(R.id.item_list)?.adapter?.itemCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        kitchen()!!.requireView().findViewById<View>(R.id.btn_send_order).performClick()
        // The server's check now holds the burgers too.
        waitUntil { sent().size > before.size }
        assertEquals(before + (101 to 2), sent())
    }

    @Test
    fun anOpenCheckConfirmedByACustomerWithNoLoyaltyCardIsRequestedAndItsReceiptOpens() {
        val scan = scan("MG101-T5")
        waitUntil { shadowOf(scan).peekNextStartedActivity() != null }
        val flow = shadowOf(scan).nextStartedActivity.getParcelableExtra<OrderSummaryFlowData>("extra_flow_data") as OrderSummaryFlowData.DineInScanOrderSummaryFlowData
        // The check's redeem screen, confirmed with no card to redeem from: the check is asked for, with no payment.
        val model = SharedApplication.INSTANCE.appComponent.scanAndEarnCheckViewModel()
        val effects = ArrayList<Any?>()
        model.effects.observeForever { effects.add(it) }
        model.handleEvent(ScanAndEarnRedeemContract.Event.InitialEvent(flow.tableOrder!!))
        model.handleEvent(ScanAndEarnRedeemContract.Event.OnConfirmEvent)
        TestBackend.waitFor { effects.filterIsInstance<ScanAndEarnRedeemContract.Effect.NavigateToReceiptEffect>().singleOrNull() }
    }

    /** The table has ordered two burgers, one with cheddar and bacon, from the waiter: the POS holds them on table 5's open check, as the server answers. */
    private fun ringUpTwoBurgers(api: SignedCalls, token: String): JsonObject {
        val check = api.obj("POST", "clientapps/checks", """{"TableCheckCode":"MG101-T5"}""", token)
        return api.obj("POST", "restaurants/101/orders/${check.str("POSOrderId")}/seatings/1/items", """[{"MenuItemId":101,"OrderItemQuantity":1,"Options":[{"MenuItemId":11},{"MenuItemId":53}]},{"MenuItemId":101,"OrderItemQuantity":1}]""", token)
    }

    private fun receipt() = order.find<OrderReceiptFragment>()

    @Test
    fun theScannedCheckIsPaidWithTheSavedCardAndItsReceiptOpens() {
        val api = SignedCalls()
        val check = ringUpTwoBurgers(api, api.customer().second)
        val checkout = openDineInCheckout()
        val model = checkout.viewModel as DineInCheckoutViewModel
        val due = model.findTableOrder()!!.firstCheck!!.outAmount!!
        assertTrue("$due", due > 0.0)
        // The saved card chosen from the payment list's add button (a tap within 800 ms of the last one is dropped).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        checkout.requireView().findViewById<View>(R.id.order_payment_method).findViewById<View>(R.id.btn_add_payment_method).performClick()
        fun dialog() = checkout.childFragmentManager.findFragmentByTag("select_payment_method") as SelectPaymentMethodDialog?
        fun cards() = dialog()?.view?.findViewById<RecyclerView>(R.id.credit_cards_list)
        waitUntil { dialog()?.view != null }
        // The sheet fills the screen, as on a phone (a floating window gives its weighted list no height).
        dialog()!!.requireDialog().window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        fun savedCard() = cards()?.let { list -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "1111" in TestBackend.texts(it).joinToString() } }
        waitUntil { savedCard() != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        savedCard()!!.performClick()
        waitUntil { (dialog()!!.viewModel.viewState.value as PaymentsContract.ViewState).selectedPaymentMethodIds.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog()!!.requireView().findViewById<View>(R.id.btn_done).performClick()
        waitUntil { model.selectedPayments.isNotEmpty() }
        assertEquals(1, model.selectedPayments.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        checkout.requireView().findViewById<View>(R.id.btn_place_order).performClick()
        // The check is paid in full (nothing left to pay, closed) and the checkout hands over to its receipt.
        waitUntil { receipt() != null }
        assertTrue(receipt() != null)
        // Under the location's address, the check's table (was the line's own words, with no table).
        TestBackend.waitUntil { TestBackend.texts(receipt()!!.requireView()).any { it.endsWith("\nTable ${check.str("TableRef")}") } }
        assertTrue(TestBackend.texts(receipt()!!.requireView()).toString(),
            TestBackend.texts(receipt()!!.requireView()).any { it.endsWith("\nTable ${check.str("TableRef")}") })
        // The receipt's dine-in row lists the burger's priced options (cheddar, $1.00; bacon, $1.50) under it, a row each.
        val items = receipt()!!.requireView().findViewById<View>(R.id.order_summary).findViewById<RecyclerView>(R.id.item_list)
        val row = TestBackend.waitFor { (0 until items.childCount).map { TestBackend.texts(items.getChildAt(it)) }.firstOrNull { "Cheddar" in it } }
        assertTrue("$row", listOf("$1.00", "Bacon", "$1.50").all { it in row })
        val paid = runBlocking { SharedApplication.INSTANCE.appComponent.restaurantApi().getOrder(101, check.int("Id")!!, false) }
        assertEquals(0.0, paid.tableChecks!!.single().outAmount!!, 0.001)
        assertEquals(due, paid.tableChecks!!.single().paidAmount!!, 0.001)
        assertEquals(OrderStatus.CLOSED, paid.orderStatus)
    }

    @Test
    fun aCheckPaidAtTheTableEarnsItsPointsForTheCustomerWhoScansIt() {
        // The table paid its check at the POS with a card.
        val api = SignedCalls()
        val (payer, token) = api.customer()
        api.obj("POST", "customers/$payer/cards", """{"Pan":"4111111111111111","ExpDate":"1230","CVD":"123"}""", token)
        val check = ringUpTwoBurgers(api, token)
        val amounts = check.getAsJsonArray("TableChecks")[0].asJsonObject
        api.obj("PUT", "restaurants/MG-101/checks/${check.str("POSOrderId")}/payments", """{"ExternalId":"${check.str("ExternalOrderId")}",
            "PerformLoyaltyAccumulation":false,"PaymentData":{"Payments":[{"PaymentMethod":"Credit","PaidAmount":${amounts.num("OutAmount")}}]}}""", token)
        // A customer with a loyalty card scans the printed check's code (its POS id) and asks for its points.
        val checkout = openDineInCheckout(code = check.str("POSOrderId")!!, loyaltyCard = true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        checkout.requireView().findViewById<View>(R.id.btn_place_order).performClick()
        waitUntil { receipt() != null }
        assertTrue(receipt() != null)
        // Maple Grill's program gives 10 points a dollar of the check's subtotal.
        val login = api.obj("PUT", "customers/login", """{"Email":"${customer.second}","Password":"pw"}""").str("SessionToken")!!
        val card = api.list("customers/${customer.first}/paymentCards", login).single()
        assertEquals(Math.floor(amounts.num("SubtotalAmount")!! * 10), card.getAsJsonObject("PaymentCardBalance").num("TotalAvailableAmountInPoints")!!, 0.001)
    }
}
