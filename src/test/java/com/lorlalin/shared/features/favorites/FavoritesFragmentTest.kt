package com.lorlalin.shared.features.favorites

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.splash.SplashActivity
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByOrderIdRequest
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.navigation.FlowData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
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
import java.time.Duration
import com.lorlalin.orderon.TestBackend.waitFor

/** The favourite items screen, opened from the home's drawer for a signed-up customer who marked an ordered lemonade as a favourite. */
@RunWith(RobolectricTestRunner::class)
class FavoritesFragmentTest {

    private lateinit var host: NavHostFragment
    private lateinit var main: MainActivity
    private var orderId = 0

    @Before
    fun openHome() {
        TestBackend.startApp()
        main = TestBackend.launchMain()
        host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource()
        runBlocking {
            users.signUpFlow("Fay", "Vorite", "fay${System.nanoTime()}@example.com", null, "1990-01-01", "Secret-123", "12345", false, null).toList()
            // An ordered lemonade, marked as a favourite (as the receipt's favourite button does).
            val order = TestBackend.placedOrder(listOf(OrderMenuItemResponse(menuItemId = 103, menuItemGroupId = 12)))
            orderId = order.id!!
            val added = users.addFavoriteItem(order.orderMenuItems.first().id!!).first { it !is Result2.Loading }
            assertTrue("$added", added is Result2.Success)
        }
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    /** The drawer's favourite items entry opens the screen; its rows once the favourites have loaded. */
    private fun openFavourites(): RecyclerView {
        waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }
            .binding.drawerNavigationView.findViewById<TextView>(R.id.item_favorite_items).performClick()
        val fragment = waitFor { host.childFragmentManager.primaryNavigationFragment as? FavoritesFragment }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list)
        waitFor { rowNames(list).takeIf { it.isNotEmpty() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the buttons' tap debounce
        return list
    }

    // The loading skeleton's rows have no name.
    private fun rowNames(list: RecyclerView) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.name)?.text?.toString() }

    /** A listed favourite: with no campus selected and no basket, "order now" opens the location picker with no location given; then it is removed. */
    @Test
    fun aFavouriteIsListedAsksForALocationAndIsRemoved() {
        val list = openFavourites()
        assertEquals(listOf("Lemonade"), rowNames(list))
        // Its row names the store, then its brand.
        assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.location_name).text.endsWith("Maple Grill King St (24 h), Maple Grill"))
        list.getChildAt(0).findViewById<View>(R.id.btn_action_order_now).performClick()
        val asked = waitFor { shadowOf(main).nextStartedActivity }.getParcelableExtra<FlowData>("extra_flow_data")
            as SelectLocationFlowData.ReturnSelectedLocationAndOrderTypeFlowData
        assertEquals(null to 4, asked.location to asked.filterOrderTypes.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the buttons' tap debounce

        list.getChildAt(0).findViewById<View>(R.id.btn_action_remove).performClick()
        // With no favourites left the list is hidden.
        waitFor { true.takeIf { list.visibility == View.GONE } }
        val users = SharedApplication.INSTANCE.appComponent.userDataSource()
        assertEquals(0, runBlocking { users.getFavorites().first { it is Result2.Success } as Result2.Success }.data.size)
    }

    /** A favourite burger ordered with cheddar and salad: its row lists those options (was blank: each option stood for its own options, of which it has none). */
    @Test
    fun aFavouritesRowListsItsOptions() {
        val users = SharedApplication.INSTANCE.appComponent.userDataSource()
        runBlocking {
            val burger = OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11,
                options = listOf(OrderMenuItemResponse(menuItemId = 11), OrderMenuItemResponse(menuItemId = 22)))
            val order = TestBackend.placedOrder(listOf(burger))
            assertTrue(users.addFavoriteItem(order.orderMenuItems.first().id!!).first { it !is Result2.Loading } is Result2.Success)
        }
        val list = openFavourites()
        val row = waitFor { (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.name)?.text?.toString() == "Classic burger" } }
        assertEquals("Cheddar, Salad", row.findViewById<TextView>(R.id.description).text.toString())
    }

    /** "Order now" with a take-out basket at the favourite's location: the lemonade joins that basket and its order summary opens. */
    @Test
    fun orderNowAddsTheFavouriteToTheBasketAndOpensTheOrderSummary() {
        val component = SharedApplication.INSTANCE.appComponent
        // The placed order rebuilt as the basket, as the order history's reorder does.
        runBlocking {
            ReorderFromOrderHistoryUseCase.FullReorderImpl(component.basketRepository(), component.restaurantRepository(), Dispatchers.IO)
                .invokeFlow(ReorderByOrderIdRequest(101, orderId, OrderType.TakeOutOrder, null)).first { it !is Result2.Loading }
        }
        val list = openFavourites()
        list.getChildAt(0).findViewById<View>(R.id.btn_action_order_now).performClick()

        val summary = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(OrderSummaryFlowData.TakeOutOrderSummaryFlowData::class.java, summary.getParcelableExtra<FlowData>("extra_flow_data")?.javaClass)
        val basket = runBlocking { component.basketRepository().getCurrentBasket() }!!
        assertEquals(listOf("Lemonade", "Lemonade"), basket.orderItems.flatMap { item -> List(item.quantity) { item.name } })
    }

    /**
     * "Order now" with the campus (brand) selected and no basket: the campus's location offers several order types, so the
     * location picker's order type step opens for the location; the type it answers takes the lemonade into a basket there.
     */
    @Test
    fun orderNowAtTheCampusAsksForTheOrderTypeThenOpensTheOrderSummary() {
        val component = SharedApplication.INSTANCE.appComponent
        runBlocking { component.brandRepository().selectBrand(1).first { it !is Result2.Loading } }
        val list = openFavourites()
        list.getChildAt(0).findViewById<View>(R.id.btn_action_order_now).performClick()

        val picker = waitFor { shadowOf(main).nextStartedActivity }
        val asked = picker.getParcelableExtra<FlowData>("extra_flow_data") as SelectLocationFlowData.ReturnSelectedLocationAndOrderTypeFlowData
        assertEquals(101, asked.location?.id)
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
            Intent().putExtra("CHOSE_LOCATION_DATA_EXTRA_KEY", ChosenLocationData(asked.location!!, OrderType.TakeOutOrder)))

        val summary = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(OrderSummaryFlowData.TakeOutOrderSummaryFlowData::class.java, summary.getParcelableExtra<FlowData>("extra_flow_data")?.javaClass)
        val basket = runBlocking { component.basketRepository().getCurrentBasket() }!!
        assertEquals(101, basket.location.id)
        assertEquals(listOf("Lemonade"), basket.orderItems.map { it.name })
    }
}
