package com.lorlalin.shared.features.favorites

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.basket.BasketDataSourceRemote
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.OrderRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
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

/** The favourite items screen of a signed-up customer: an item marked as a favourite is listed, and its remove button takes it off the list and the server. */
@RunWith(RobolectricTestRunner::class)
class FavoritesFragmentTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    @Test
    fun aFavouriteIsListedAndRemoved() {
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource()
        runBlocking {
            users.createGuest()
            users.signUpFlow("Fay", "Vorite", "fay${System.nanoTime()}@example.com", null, "1990-01-01", "Secret-123", "12345", false, null).toList()
            // An ordered lemonade, marked as a favourite (as the receipt's favourite button does).
            val order = BasketDataSourceRemote.Impl(component.restaurantApi(), users, component.settings).placeOrder(101,
                OrderRequest("c-1", OrderType.TakeOutOrder, null, null, null, null, null, listOf(OrderMenuItemResponse(menuItemId = 103, menuItemGroupId = 12)),
                    null, null, null, null, null, null, null, null))
            val added = users.addFavoriteItem(order.orderMenuItems.first().id!!).first { it !is Result2.Loading }
            assertTrue("$added", added is Result2.Success)
        }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val fragment = FavoritesFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fun waitFor(done: () -> Boolean) {
            for (i in 0 until 300) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                if (done()) return
                Thread.sleep(20)
            }
        }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list)
        // The loading skeleton's rows have no name.
        fun rowNames() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.name)?.text?.toString() }
        waitFor { rowNames().isNotEmpty() }
        assertEquals(listOf("Lemonade"), rowNames())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's tap debounce
        list.getChildAt(0).findViewById<View>(R.id.btn_action_remove).performClick()
        // With no favourites left the list is hidden.
        waitFor { list.visibility == View.GONE }
        assertEquals(View.GONE, list.visibility)
        assertEquals(0, runBlocking { users.getFavorites().first { it is Result2.Success } as Result2.Success }.data.size)
    }
}
