package com.lorlalin.shared.features.history

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.basket.BasketDataSourceRemote
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.FCMTokenStatus
import com.lorlalin.shared.data.ui.OrderRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The order history list, opened as the app opens it (HistoryFlowData through the app's intent factory): a signed-up customer's placed order is listed under its location. */
@RunWith(RobolectricTestRunner::class)
class OrderHistoryFragmentTest {

    @Before
    fun app() {
        TestBackend.startApp()
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource()
        runBlocking {
            // A guest sees the sign-in prompt; a signed-up customer sees the orders.
            users.observeUser().first()
            val me = (users.signUpFlow("Pat", "Doe", "pat.history@example.com", null, "", "Secret#123", "01101", false, null).first() as Result2.Success).data
            component.settings.customerSettings.authToken = me.token
            component.settings.fcmToken = FCMTokenStatus(customerId = me.id)
            BasketDataSourceRemote.Impl(component.restaurantApi(), users, component.settings).placeOrder(101, OrderRequest("c-1", OrderType.TakeOutOrder,
                null, null, null, null, null, listOf(OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11)), null, null, null, null, null, null, null, null))
        }
    }

    @Test
    fun aPlacedOrderIsListed() {
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(HistoryFlowData.ShowAllOrdersFlowData())
        assertEquals(HistoryActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()

        // The order's row (with its date and total) is in the history list, under its location's name.
        val list = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<OrderHistoryFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.history_recycler) }
        waitFor { texts(list).firstOrNull { it == "Maple Grill King St (24 h)" } }
    }

    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper until [value] gives something, for up to 30 s. */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
