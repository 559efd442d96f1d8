package com.lorlalin.shared.features.history.favorite.details

import android.os.Looper
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.features.history.HistoryActivity
import com.lorlalin.shared.features.history.HistoryFlowData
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

/** A placed order's favourite details, shown over the order history as its dialog. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailsDialogFragmentTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    @Test
    fun theDetailsShowTheOrdersTypeAndItems() {
        val api = SignedCalls()
        val (id, token) = api.customer()
        val basket = """"OrderItems":[{"MenuItemId":101,"OrderItemQuantity":1},{"MenuItemId":104,"Price":{"Id":1042}}]"""
        val pay = """"Payment":{"PaymentMethod":"PayOnPickUp","Payments":[{"PaymentMethod":"PayOnPickUp"}]}"""
        val orderId = api.obj("POST", "restaurants/101/customers/$id/orders/takeout", "{$basket,$pay}", token).int("Id")!!
        val component = SharedApplication.INSTANCE.appComponent
        val order = runBlocking { component.restaurantRepository().getOrderDetails(101, orderId) }

        val intent = component.flowIntentFactory().createIntent(HistoryFlowData.ShowFavoritesOrdersFlowData(true))
        val activity = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
        val dialog = OrderDetailsDialogFragment().apply { arguments = bundleOf("arg_order_history" to order) }
        dialog.show(activity.supportFragmentManager, "OrderDetailsDialogFragment")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val details = dialog.childFragmentManager.fragments.filterIsInstance<OrderDetailsFragment>().single().requireView()
        assertEquals(activity.getString(R.string.mgn_history_order_type_label_pickup), details.findViewById<TextView>(R.id.title_order_type).text.toString())
        assertEquals(2, details.findViewById<RecyclerView>(R.id.item_list).adapter!!.itemCount)
    }
}
