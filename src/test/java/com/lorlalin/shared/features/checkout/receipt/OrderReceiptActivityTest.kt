package com.lorlalin.shared.features.checkout.receipt

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.SignedCalls
import stubs.server.int
import java.time.Duration

/** An order placed on the stand-in server, shown on the receipt that the app's intent factory opens. */
@RunWith(RobolectricTestRunner::class)
class OrderReceiptActivityTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    @Test
    fun aPlacedOrderShowsOnItsReceipt() {
        val api = SignedCalls()
        val (id, token) = api.customer()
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
    }
}
