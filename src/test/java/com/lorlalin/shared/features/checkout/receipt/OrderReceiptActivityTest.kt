package com.lorlalin.shared.features.checkout.receipt

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.ui.FCMTokenStatus
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.SignedCalls
import stubs.server.int
import stubs.server.str
import java.time.Duration
import com.lorlalin.orderon.TestBackend.texts
import com.lorlalin.orderon.TestBackend.waitFor
import android.widget.ImageView

/** An order placed on the stand-in server, shown on the receipt that the app's intent factory opens. */
@RunWith(RobolectricTestRunner::class)
class OrderReceiptActivityTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    @Test
    fun aPlacedOrderShowsOnItsReceipt() {
        val api = SignedCalls()
        val (id, token) = api.customer()
        // a loyalty member, who earns points on the order
        api.obj("POST", "customers/$id/paymentCards/paymentCardPrograms/2/cards/getFromProvider", "{}", token)
        val basket = """"OrderItems":[{"MenuItemId":101,"OrderItemQuantity":2,"Options":[{"MenuItemId":11,"OrderItemQuantity":2}]},{"MenuItemId":104,"Price":{"Id":1042}}]"""
        val pay = """"Payment":{"PaymentMethod":"PayOnPickUp","Payments":[{"PaymentMethod":"PayOnPickUp"}]}"""
        // two burgers with cheddar and a large coffee, paid on pick-up
        val orderId = api.obj("POST", "restaurants/101/customers/$id/orders/takeout", "{$basket,$pay}", token).int("Id")!!

        val component = SharedApplication.INSTANCE.appComponent
        val order = runBlocking { component.restaurantRepository().getOrderDetails(101, orderId) }
        val intent = component.flowIntentFactory().createIntent(OrderReceiptFlowData(order, 101, null, null))
        assertEquals(OrderReceiptActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(OrderReceiptActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val orderIdRow = activity.findViewById<OrderReceiptMessageViewImpl>(R.id.order_id)
        assertEquals(orderId.toString(), orderIdRow.findViewById<TextView>(R.id.message).text.toString())
        val items = activity.findViewById<OrderReceiptItemsViewImpl>(R.id.order_summary).findViewById<RecyclerView>(R.id.item_list)
        assertEquals(2, items.adapter!!.itemCount)
        // Each row names its item.
        val named = { listOf("Classic burger", "Coffee").all { name -> TestBackend.texts(items).any { name in it } } }
        TestBackend.waitUntil(50) { named() }
        assertTrue(TestBackend.texts(items).toString(), named())

        // The payment summary: the check's subtotal and total, as the server priced them.
        val check = order.firstCheck!!
        val summary = activity.findViewById<OrderReceiptPaymentSummaryViewImpl>(R.id.order_payment_summary)
        assertTrue(summary.findViewById<TextView>(R.id.subtotal).text.contains("%.2f".format(check.subtotalAmount)))
        assertTrue(summary.findViewById<TextView>(R.id.total).text.contains("%.2f".format(check.totalAmount)))
        // The points earned read as a count (were "…%", the percent form).
        val earned = check.paymentCardAmountDetails!!.loyaltyPointsAdded!!.toInt()
        assertTrue(earned > 0)
        assertEquals(activity.getString(R.string.mgn_order_receipt_points_amount_template, "$earned"), summary.findViewById<TextView>(R.id.points_earned).text.toString())
    }

    @Test
    fun aTurnedScreenShowsTheReceiptOnce() {
        val api = SignedCalls()
        val (id, token) = api.customer()
        val pay = """"Payment":{"PaymentMethod":"PayOnPickUp","Payments":[{"PaymentMethod":"PayOnPickUp"}]}"""
        val orderId = api.obj("POST", "restaurants/101/customers/$id/orders/takeout", """{"OrderItems":[{"MenuItemId":101,"OrderItemQuantity":1}],$pay}""", token).int("Id")!!
        val component = SharedApplication.INSTANCE.appComponent
        val order = runBlocking { component.restaurantRepository().getOrderDetails(101, orderId) }
        val intent = component.flowIntentFactory().createIntent(OrderReceiptFlowData(order, 101, null, null))
        val screen = Robolectric.buildActivity(OrderReceiptActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // The screen is turned: the activity is made again from its saved state.
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(1, screen.get().supportFragmentManager.fragments.count { it is OrderReceiptFragment })
    }

    @Test
    fun anOrderDeliveredToALockerShowsTheLockersPickupBarcode() {
        // The store has put the order in a locker.
        lateinit var code: String
        val activity = SignedCalls().receiptOfAPlacedBurger { code = TestBackend.start().orders.deliverToLocker(it) }
        // The receipt shows the code that opens the locker, and its barcode.
        waitFor { activity.findViewById<ImageView>(R.id.order_barcode).takeIf { it.isShown && it.drawable != null } }
        assertEquals(code, activity.findViewById<TextView>(R.id.order_barcode_code).text.toString())
    }

    @Test
    fun theFavouriteIconKeepsAnOrderedItemAsAFavourite() {
        // A customer signed in to the app, with a placed order of a burger.
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource()
        val me = runBlocking {
            users.observeUser().first()
            (users.signUpFlow("Ria", "Doe", "ria.receipt${System.nanoTime()}@example.com", null, "", "Secret#123", "01101", false, null).first() as Result2.Success).data
        }
        component.settings.customerSettings.authToken = me.token
        component.settings.fcmToken = FCMTokenStatus(customerId = me.id)
        val api = SignedCalls()
        val activity = api.receiptOfAPlacedBurger(me.id to me.token!!)
        // past the icon's tap debounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val items = activity.findViewById<OrderReceiptItemsViewImpl>(R.id.order_summary).findViewById<RecyclerView>(R.id.item_list)
        items.getChildAt(0).findViewById<View>(R.id.favorite_icon).performClick()

        // The item is the customer's favourite on the server, and the receipt says so (two waits: a time-out tells whether
        // the favourite call or its answer's snackbar was missing).
        waitFor { api.list("customers/favoriteItems", me.token!!).takeIf { it.isNotEmpty() } }
        val added = activity.getString(R.string.mgn_hint_favorite_item_added)
        waitFor { true.takeIf { texts(activity.window.decorView).contains(added) } }
        assertEquals(listOf("Classic burger"), api.list("customers/favoriteItems", me.token!!).map { it.getAsJsonObject("MenuItem").str("Name") })
    }
}
