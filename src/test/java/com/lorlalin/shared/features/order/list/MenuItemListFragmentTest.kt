/*
 * Opens the menu list fragment for a take-out order at one location inside a Robolectric activity,
 * run under TestBackend.atTime at 2 pm today. It reads what the list shows from its recycler
 * adapter and its tab bar. Both tests build the app component over TestBackend's API and pass it
 * to SharedApplication before the fragment is created. They pass a flow listener that ignores
 * every effect, then poll until the load has produced group headers. The second test also saves
 * the enterprise-menus setting first and scrolls into the list before checking the tabs and the
 * menu title.
 */
package com.lorlalin.shared.features.order.list

import android.content.Context
import android.widget.TextView
import app.model.SettingResponse
import com.google.android.material.tabs.TabLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.basket.FileBasketStore
import app.di.SharedAppComponent
import app.orders.OrderEvent
import app.orders.OrderEventSender
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.waitUntil
import com.lorlalin.shared.data.basket.BasketDataSourceRemote
import com.lorlalin.shared.data.basket.SharedBasketConverter
import com.lorlalin.shared.data.basket.SharedBasketMapper
import com.lorlalin.shared.data.basket.SharedBasketRepository
import com.lorlalin.shared.data.basket.SharedTableOrderDataSource
import com.lorlalin.shared.data.brands.BrandRemoteDataSource
import com.lorlalin.shared.data.brands.BrandRepository
import com.lorlalin.shared.data.brands.CurrentBrandStorage
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.data.dataSource.restaurant.DefaultDeliveryTimeFinder
import com.lorlalin.shared.data.dataSource.restaurant.LocationCache
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceLocal
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceRemote
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.InitialAppDataSource
import com.lorlalin.shared.data.dataSource.user.OffersRemoteDataSource
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.PaymentCardProgramsCache
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.util.BarcodeRenderer
import com.lorlalin.shared.util.LocalizedMeasureFormatter
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import com.lorlalin.shared.features.order.list.view.MenuItemGroupAdapter
import org.joda.time.DateTime
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The menu list, as the app opens it for a take-out order: the location's menu items come from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MenuItemListFragmentTest {
    /** At 2 pm, when King St's breakfast menu is closed for the day: the take-out menu's groups. */
    @Test
    fun theLocationsMenuItemsAreListed() = TestBackend.atTime(twoPm) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Realm.init(context)
        val component = StandInServerComponent(context)
        SharedApplication(context, component)

        // The flow data picks the take-out list for location id 101, the same one the item details
        // test loads, and listOutput drops every effect the list emits.
        val fragment = MenuItemListFragment(
            MenuItemListFlowData.SelectMenuItemListForTakeOutFlowData(101, OrderType.TakeOutOrder, null, "", false),
            object : OrderListContract.FlowListener {
                override val listOutput: (OrderListContract.OrderListEffect) -> Unit = {}
            }
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        // commitNow adds the fragment and runs its lifecycle before returning, so requireView can
        // be read right away.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // The list's rows: the location's popular items, then a header for each of its menu's groups.
        fun rows(): List<MenuItemGroupAdapter.ListItem> {
            // Until the adapter is set and of the expected type, itemCount counts as 0 and rows()
            // is empty. The adapter!! below is therefore reached only for a non-empty range.
            val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.recycle).adapter as? MenuItemGroupAdapter
            return (0 until (adapter?.itemCount ?: 0)).map { adapter!!.getItem(it) }
        }
        // Polls until a group header appears; before that, the rows may be empty or hold only the
        // popular items.
        TestBackend.waitUntil { rows().any { it is MenuItemGroupAdapter.ListItem.MenuGroup } }
        // Headers are compared in list order, so Burgers must come before Drinks and no other
        // group may appear.
        assertEquals(listOf("Burgers", "Drinks"), rows().filterIsInstance<MenuItemGroupAdapter.ListItem.MenuGroup>().map { it.name })
        // single() requires exactly one popular items row, and Lemonade must be among its item
        // names.
        assertTrue("Lemonade" in rows().filterIsInstance<MenuItemGroupAdapter.ListItem.PopularItems>().single().popularItemUiModelList.map { it.itemName })
    }

    /**
     * With the server's enterprise-menus setting the list is the multi-menu view: the menu's name over a tab for each of its
     * categories. At 2 pm, when King St's breakfast menu is closed for the day, the all-day menu is the one listed.
     */
    @Test
    fun theMultiMenuViewTabsTheMenusCategories() = TestBackend.atTime(twoPm) { multiMenuViewTabsTheMenusCategories() }

    /** 2 pm today. */
    private val twoPm get() = DateTime.now().withTime(14, 0, 0, 0)

    /**
     * Same setup as the first test, plus the enterprise-menus setting, then a scroll to the Drinks
     * header before the tab bar is read.
     */
    private fun multiMenuViewTabsTheMenusCategories() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Realm.init(context)
        val component = StandInServerComponent(context)
        SharedApplication(context, component)
        // The setting is saved as a one-entry list, before the fragment is created.
        component.settings.saveLoyaltyItems(listOf(SettingResponse("OrderFlow.SupportsEnterpriseMenus", "true")))

        val fragment = MenuItemListFragment(
            MenuItemListFlowData.SelectMenuItemListForTakeOutFlowData(101, OrderType.TakeOutOrder, null, "", false),
            object : OrderListContract.FlowListener {
                override val listOutput: (OrderListContract.OrderListEffect) -> Unit = {}
            }
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val recycle = fragment.requireView().findViewById<RecyclerView>(R.id.recycle)
        // Finds the adapter position of the Drinks header. It is null while the adapter is missing
        // or has no such row, and the wait below polls on that.
        fun drinksPosition() = (recycle.adapter as? MenuItemGroupAdapter)?.let { adapter ->
            (0 until adapter.itemCount).firstOrNull { (adapter.getItem(it) as? MenuItemGroupAdapter.ListItem.MenuGroup)?.name == "Drinks" }
        }
        waitUntil { drinksPosition() != null }
        // Scrolled down into the menu, the tab bar shows the menu's name and a tab for each category.
        (recycle.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(drinksPosition()!!, 0)
        val tabs = fragment.requireView().findViewById<TabLayout>(R.id.tabs)
        // Each tab's text is read as a string, and getTabAt!! relies on indexes staying below
        // tabCount.
        fun tabNames() = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        waitUntil { tabNames().isNotEmpty() }
        // The tabs list the menu's categories in order, with the same names as the first test's
        // group headers.
        assertEquals(listOf("Burgers", "Drinks"), tabNames())
        // The title names the all-day menu rather than the breakfast menu, which is closed at 2
        // pm.
        assertEquals("All day", fragment.requireView().findViewById<TextView>(R.id.menu_title).text.toString())
    }

    /** The app component's providers over the stand-in server (as the item details test builds them), with the brands the menus are loaded for. */
    private class StandInServerComponent(override val context: Context) : SharedAppComponent {
        override val settings = TestBackend.appSettings(context)
        override val utils = LocalizedMeasureFormatter(context)
        override val resources = context.resources
        private val api = TestBackend.restaurantApi(settings, context)
        /**
         * A guest is created while the component is built, before the fragment loads anything.
         */
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(api), UserLocalDataSource(context),
            BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        ).also { runBlocking { it.createGuest() } }
        val appData = InitialAppDataSource.Impl(
            OffersRemoteDataSource(api, Dispatchers.IO), users, CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO),
            PaymentCardProgramsCache.PaymentCardProgramCacheImpl(), LocationDataSource2.Impl(context), LocationCache.LocationCacheImpl(), settings,
        )
        val restaurants = RestaurantRepository.Impl(RestaurantDataSourceLocal.RealmImpl(), RestaurantDataSourceRemote.Impl(api),
            LocationCache.LocationCacheImpl(), DefaultDeliveryTimeFinder(), users, settings)
        /**
         * The basket repository takes the same restaurants instance through which the list loads
         * its menus.
         */
        val baskets = SharedBasketRepository(FileBasketStore(context), SharedBasketConverter(restaurants, settings),
            SharedTableOrderDataSource(restaurants, settings), SharedBasketMapper(), BasketDataSourceRemote.Impl(api, users, settings), settings)

        override fun io() = Dispatchers.IO
        override fun userDataSource() = users
        override fun restaurantRepository() = restaurants
        override fun basketRepository() = baskets
        override fun initialAppDataSource() = appData
        override fun restaurantApi() = api
        override fun orderEventSender() = object : OrderEventSender {
            override fun sendAll(vararg events: OrderEvent) {}
        }
        override fun injectBaseActivity(activity: com.lorlalin.shared.presentation.BaseActivity) {}
        override fun injectBaseFragment(fragment: com.lorlalin.shared.presentation.BaseFragment) {}
        override fun injectBaseDialogFragment(fragment: com.lorlalin.shared.presentation.BaseDialogFragment) {}
        /**
         * The brand repository gets its own file brand storage, a separate instance from the one
         * inside appData.
         */
        val storage = CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO)
        /**
         * Brands are built over the same users and appData as the rest of the component, and
         * brandRepository() returns this one instance.
         */
        private val brands = BrandRepository.Impl(users, BrandRemoteDataSource.Impl(api, Dispatchers.IO), appData, storage)
        override fun brandRepository() = brands
        override fun flowIntentFactory() = TODO("not used by the menu list")
        override fun loginFlowHandler() = TODO("not used by the menu list")
        override fun deepLinkParser() = TODO("not used by the menu list")
        override fun inboxRepository() = TODO("not used by the menu list")
        override fun notificationRepository() = TODO("not used by the menu list")
        override fun currentBrandStorage() = TODO("not used by the menu list")
        override fun locationDataSource() = TODO("not used by the menu list")
        override fun locationListener() = TODO("not used by the menu list")
        override fun appStateDataSource() = TODO("not used by the menu list")
        override fun helpContactNavigator() = TODO("not used by the menu list")
    }
}
