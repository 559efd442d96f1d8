/*
 * Opens the item details screens in a Robolectric activity over TestBackend's API and drives them
 * through their views. Each test builds the app component with start() and hands the fragment a
 * StoreProvider that records every controller Output into a list. It then waits on the view
 * model's state and on the recycler's rows before each click. addRegularLemonade is the shared
 * path for the plain and recipe screens: it opens the item, passes through the customize child
 * fragment when asked, picks the "Regular" row, taps add to cart and checks the recorded outputs
 * and the current basket. A second of idle main-looper time comes before each button tap so the
 * tap debounce does not drop it.
 */
package com.lorlalin.shared.features.order.details_v2

import androidx.core.view.allViews
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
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
import com.lorlalin.shared.data.ui.LocationStateOfOrdering
import com.lorlalin.shared.features.order.details.MenuItemDetailController
import com.lorlalin.shared.features.order.details.MenuItemDetailsFlowData
import com.lorlalin.shared.features.order.details.StoreProvider
import com.lorlalin.shared.features.order.details.ViewState
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemDetailsFragmentRecipeItem
import com.lorlalin.shared.util.BarcodeRenderer
import com.lorlalin.shared.util.LocalizedMeasureFormatter
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Item details, as the menu list's router opens them: pick the lemonade's size, add it to the basket. */
@RunWith(RobolectricTestRunner::class)
class MenuItemDetailsScreensTest {
    @Test
    fun theChosenSizeIsAddedToTheBasketAndTheScreenCloses() {
        // start() returns a fresh component and an empty list, and storeProvider hands that same
        // list to the fragment, so every Output the screen sends is where addRegularLemonade
        // asserts on it.
        val (component, outputs) = start()
        val fragment = MenuItemDetailsFragmentPlainV2(storeProvider(outputs))
        // The lambda reads the screen's current state on each call, and addRegularLemonade
        // compares successive reads by identity to tell that a tap was handled.
        addRegularLemonade(component, outputs, fragment) { fragment.viewModel.viewState.value }
    }

    /** The recipe item screen (the router's choice for recipe items): customize, pick the size in its grid, add. */
    @Test
    fun theRecipeItemScreenAddsTheCustomizedItemToo() {
        val (component, outputs) = start()
        val fragment = MenuItemDetailsFragmentRecipeItem(storeProvider(outputs))
        // customize = true makes the helper open the customize step first and look for the rows
        // and the add button in its child fragment.
        addRegularLemonade(component, outputs, fragment, customize = true) { fragment.viewModel.viewState.value }
    }

    /** An item opened view-only (as at a browse-only location): the customize step shows its button (its refresh) at first sight, the size still unchosen. */
    @Test
    fun aViewOnlyItemsCustomizeStepShowsItsButtonAtOnce() {
        val (_, outputs) = start()
        val fragment = MenuItemDetailsFragmentRecipeItem(storeProvider(outputs))
        fragment.arguments = Bundle().apply {
            // VIEW_ONLY_MODE is the only difference from the flow data that addRegularLemonade
            // builds; the ids and the order type are the same.
            putParcelable("extra_flow_data", MenuItemDetailsFlowData.AddMenuItemFlowData(101, 103, 12, OrderType.TakeOutOrder,
                LocationStateOfOrdering.VIEW_ONLY_MODE, transitionNames = emptyList()))
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        // commitNow adds the fragment and runs its lifecycle before returning, rather than on a
        // later main-looper pass.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The as? cast counts any state that is not a ViewState as not ready, so the customize
        // button is pressed only once rootNode is set.
        waitUntil { (fragment.viewModel.viewState.value as? ViewState)?.rootNode != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        fragment.requireView().findViewById<View>(R.id.btn_customize).performClick()

        // waitFor polls until the lambda gives a non-null value. Here that is the step's view,
        // taken only when exactly one child fragment exists and its recycler has at least one row
        // laid out.
        val step = TestBackend.waitFor { fragment.childFragmentManager.fragments.singleOrNull()?.view?.takeIf { it.findViewById<RecyclerView>(R.id.recycle).childCount > 0 } }
        // The add button is checked as soon as the rows appear, before any size is clicked.
        assertEquals(View.VISIBLE, step.findViewById<View>(R.id.add_to_cart).visibility)
    }

    /**
     * Realm is initialized before the component is built, because the component's restaurant
     * repository gets the Realm-backed local source. The returned list starts empty and is filled
     * only by storeProvider's callback.
     */
    private fun start(): Pair<StandInServerComponent, ArrayList<MenuItemDetailController.Output>> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Realm.init(context)
        val component = StandInServerComponent(context)
        SharedApplication(context, component)
        // The menu list has loaded the location's menus before an item is opened.
        runBlocking { component.restaurants.getLocationMenuDetails(101, OrderType.TakeOutOrder, null, false, emptySet()).toList() }
        return component to ArrayList()
    }

    /**
     * Each Output the controller sends is appended to the given list in arrival order, so the
     * assertions see all of them.
     */
    private fun storeProvider(outputs: ArrayList<MenuItemDetailController.Output>) = object : StoreProvider {
        override val store: (MenuItemDetailController.Output) -> Unit = { outputs.add(it) }
    }

    /**
     * Opens the given screen on the same item flow data as the view-only test but without its
     * ordering mode, selects the row named "Regular" and adds the item. viewState must return the
     * screen's current state object, because the steps wait both on its content and on its
     * identity.
     */
    private fun addRegularLemonade(
        component: StandInServerComponent,
        outputs: List<MenuItemDetailController.Output>,
        fragment: Fragment,
        customize: Boolean = false,
        viewState: () -> Any?,
    ) {
        fragment.arguments = Bundle().apply {
            putParcelable("extra_flow_data", MenuItemDetailsFlowData.AddMenuItemFlowData(101, 103, 12, OrderType.TakeOutOrder, transitionNames = emptyList()))
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // With customize, the options and the add button are the customize step's (a child fragment).
        fun screen(): Fragment? = if (customize) fragment.childFragmentManager.fragments.singleOrNull() else fragment
        // allViews walks the recycler and all its descendants. A match must have one of the two
        // option row ids, be VISIBLE and have a name TextView reading exactly the given text, so
        // rows with and without images both count and hidden rows do not. With no screen or
        // recycler yet, the search runs over an empty sequence and returns null.
        fun rowNamed(name: String): View? = (screen()?.view?.findViewById<RecyclerView>(R.id.recycle)?.allViews ?: emptySequence())
            .firstOrNull { (it.id == R.id.modifier_option || it.id == R.id.modifier_no_image_option) && it.visibility == View.VISIBLE &&
                it.findViewById<TextView>(R.id.name)?.text?.toString() == name }

        if (customize) {
            waitUntil { (viewState() as? ViewState)?.rootNode != null }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's tap debounce
            fragment.requireView().findViewById<View>(R.id.btn_customize).performClick()
        }
        // The rows load asynchronously, so the test polls until the "Regular" row exists on
        // whichever fragment screen() currently returns.
        waitUntil { rowNamed("Regular") != null }
        // The state from before the click is kept so the next wait can detect, by reference, that
        // the screen has published a new state in response.
        val before = viewState()
        rowNamed("Regular")!!.performClick()
        waitUntil { viewState() !== before }
        // A button's first tap within 800 ms of the clock's start is dropped too (DebouncedClickListener starts at 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // screen() is the customize step in customize mode and the details fragment otherwise; the
        // !! fails the test if the step is not the single child fragment at that moment.
        screen()!!.requireView().findViewById<View>(R.id.add_to_cart).performClick()
        if (customize) {
            // The step's button closes the step; the item is added from the recipe screen.
            waitUntil { fragment.childFragmentManager.fragments.isEmpty() }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            fragment.requireView().findViewById<View>(R.id.add_to_cart).performClick()
        }
        // Polls until the first output is recorded; the assertion below then requires it to be the
        // only one.
        waitUntil { outputs.isNotEmpty() }

        // The single expected output is BackEvent(true), the screen closing after the add; any
        // other or extra output fails the comparison.
        assertEquals(listOf(MenuItemDetailController.Output.BackEvent(true)), outputs)
        // The basket is read through the same instance that basketRepository() returns. The !!
        // fails when there is no current basket, and the names must be exactly one Lemonade.
        assertEquals(listOf("Lemonade"), runBlocking { component.baskets.getCurrentBasket() }!!.orderItems.map { it.name })
    }

    /** The app component's providers over the stand-in server (as MenuItemDetailsViewModelTest builds them). */
    private class StandInServerComponent(override val context: Context) : SharedAppComponent {
        override val settings = TestBackend.appSettings(context)
        override val utils = LocalizedMeasureFormatter(context)
        override val resources = context.resources
        private val api = TestBackend.restaurantApi(settings, context)
        /**
         * A guest is created synchronously while the component is built, so a customer session
         * exists before start() loads the menus or any screen opens.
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
         * The basket converter and the table-order source take the same restaurants instance
         * through which start() loads the location's menus.
         */
        val baskets = SharedBasketRepository(FileBasketStore(context), SharedBasketConverter(restaurants, settings),
            SharedTableOrderDataSource(restaurants, settings), SharedBasketMapper(), BasketDataSourceRemote.Impl(api, users, settings), settings)

        override fun io() = Dispatchers.IO
        override fun userDataSource() = users
        override fun restaurantRepository() = restaurants
        override fun basketRepository() = baskets
        override fun initialAppDataSource() = appData
        override fun restaurantApi() = api
        /**
         * A new sender is returned on each call, and its sendAll discards every event.
         */
        override fun orderEventSender() = object : OrderEventSender {
            override fun sendAll(vararg events: OrderEvent) {}
        }
        override fun injectBaseActivity(activity: com.lorlalin.shared.presentation.BaseActivity) {}
        override fun injectBaseFragment(fragment: com.lorlalin.shared.presentation.BaseFragment) {}
        override fun injectBaseDialogFragment(fragment: com.lorlalin.shared.presentation.BaseDialogFragment) {}
        override fun brandRepository() = TODO("not used by the item details")
        override fun flowIntentFactory() = TODO("not used by the item details")
        override fun loginFlowHandler() = TODO("not used by the item details")
        override fun deepLinkParser() = TODO("not used by the item details")
        override fun inboxRepository() = TODO("not used by the item details")
        override fun notificationRepository() = TODO("not used by the item details")
        override fun currentBrandStorage() = TODO("not used by the item details")
        override fun locationDataSource() = TODO("not used by the item details")
        override fun locationListener() = TODO("not used by the item details")
        override fun appStateDataSource() = TODO("not used by the item details")
        override fun helpContactNavigator() = TODO("not used by the item details")
    }
}
