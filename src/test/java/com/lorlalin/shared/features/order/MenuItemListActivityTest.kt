package com.lorlalin.shared.features.order

import android.os.Looper
import android.view.View
import com.shawnlin.numberpicker.NumberPicker
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.model.SettingResponse
import app.wiring.SharedApplication
import app.api2.Result2
import com.lorlalin.campus.features.checkout.OrderActivity
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.basket.BasketDataSourceRemote
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.OrderRequest
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByOrderIdRequest
import com.lorlalin.shared.features.checkout.CheckoutFragment
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.features.order.list.dialogs.FilterMenuBottomSheetDialog
import com.lorlalin.shared.features.order.list.view.MenuItemGroupAdapter
import com.lorlalin.shared.features.order.list.MenuItemListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.lorlalin.orderon.TestBackend.waitFor

/** A take-out order's menu, opened as the app opens it: the flow data through the app's own intent factory. */
@RunWith(RobolectricTestRunner::class)
class MenuItemListActivityTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    @Test
    fun theAppOpensTheMenuListForATakeOutOrder() {
        val flow = OrderFlowData.ShowMenuItemListForTakeOutFlowData(101, "", isCurbsideFlow = false)
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(flow)
        assertEquals(MenuItemListActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val shown = activity.supportFragmentManager.fragments.filterIsInstance<MenuItemListFragment>()
        assertEquals(1, shown.size)
    }

    /** The menu list's popular items row is drawn by Compose: its title over a carousel of the location's popular items. */
    @Test
    fun thePopularItemsAreShownInTheirComposeRow() {
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory()
            .createIntent(OrderFlowData.ShowMenuItemListForTakeOutFlowData(101, "", isCurbsideFlow = false))
        val activity = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup().get()
        val fragment = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<MenuItemListFragment>().singleOrNull() }
        val recycle = fragment.requireView().findViewById<RecyclerView>(R.id.recycle)
        fun SemanticsNode.texts(): List<String> =
            config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + children.flatMap { it.texts() }
        fun shownTexts() = (0 until recycle.childCount).map { recycle.getChildAt(it) }.filterIsInstance<ComposeView>()
            .flatMap { row -> (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<ViewRootForTest>() }
            .flatMap { it.semanticsOwner.unmergedRootSemanticsNode.texts() }
        // The carousel shows its first popular item.
        val texts = waitFor { shownTexts().map { it.trim() }.takeIf { "Classic burger" in it } }
        assertEquals(activity.getString(R.string.mgn_menu_list_popular_items_title), texts.first())
    }

    /**
     * The menus' list (the location's enterprise menus) shows the order time in its filter row; its change button opens the
     * filter sheet, and the day picked there (tomorrow) reloads the menus for that day.
     */
    @Test
    fun theFilterRowsChangeButtonReloadsTheMenusForThePickedDay() {
        val component = SharedApplication.INSTANCE.appComponent
        component.settings.saveLoyaltyItems(listOf(SettingResponse("OrderFlow.SupportsEnterpriseMenus", "true")))
        val intent = component.flowIntentFactory().createIntent(OrderFlowData.ShowMenuItemListForTakeOutFlowData(101, "", isCurbsideFlow = false))
        val activity = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup().get()
        val fragment = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<MenuItemListFragment>().singleOrNull() }
        val recycle = fragment.requireView().findViewById<RecyclerView>(R.id.recycle)
        fun filterRow() = (0 until recycle.childCount).map { recycle.getChildViewHolder(recycle.getChildAt(it)) }
            .filterIsInstance<MenuItemGroupAdapter.ChangeFilterViewHolder>().singleOrNull()
        fun filter() = (recycle.adapter as MenuItemGroupAdapter).let { adapter ->
            (0 until adapter.itemCount).map { adapter.getItem(it) }.filterIsInstance<MenuItemGroupAdapter.ListItem.ChangeFilter>().single().filter
        }
        val row = waitFor { filterRow() }
        assertEquals(LocalDate.now(), LocalDate(filter().selectedDate))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's tap debounce
        row.binding.change.performClick()

        val sheet = waitFor { fragment.childFragmentManager.fragments.filterIsInstance<FilterMenuBottomSheetDialog>().singleOrNull() }
        val day = sheet.requireView().findViewById<NumberPicker>(R.id.day)
        // The sheet has the filter's menus and the days they can be ordered on.
        waitFor { true.takeIf { sheet.viewModel.viewState.value?.checkedMenus?.isNotEmpty() == true && day.displayedValues != null } }
        day.value = 2
        sheet.requireView().findViewById<android.view.View>(R.id.btn_ok).performClick()

        waitFor { true.takeIf { LocalDate(filter().selectedDate) == LocalDate.now().plusDays(1) } }
        assertNull(fragment.childFragmentManager.fragments.filterIsInstance<FilterMenuBottomSheetDialog>().singleOrNull()?.dialog?.takeIf { it.isShowing })
    }

    /**
     * The basket's customize button (the checkout's order line) opens the item details for that line; the size picked there
     * replaces the line's own, and no second line is added.
     */
    @Test
    fun theBasketsCustomizeButtonUpdatesItsLine() {
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource()
        // The basket: a past order's lemonade, brought back as the location's basket.
        runBlocking {
            users.createGuest()
            val past = BasketDataSourceRemote.Impl(component.restaurantApi(), users, TestBackend.appSettings()).placeOrder(101,
                OrderRequest("c-1", OrderType.TakeOutOrder, null, null, null, null, null, listOf(OrderMenuItemResponse(menuItemId = 103, menuItemGroupId = 12)),
                    null, null, null, null, null, null, null, null))
            ReorderFromOrderHistoryUseCase.FullReorderImpl(component.basketRepository(), component.restaurantRepository(), Dispatchers.Unconfined)
                .invokeFlow(ReorderByOrderIdRequest(101, past.id!!, OrderType.TakeOutOrder, null)).first { it !is Result2.Loading }
        }
        val summary = component.flowIntentFactory().createIntent(OrderSummaryFlowData.TakeOutOrderSummaryFlowData(101, OrderType.TakeOutOrder, false))
        val checkout = Robolectric.buildActivity(OrderActivity::class.java, summary).setup().get()
        val lines = waitFor {
            checkout.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<CheckoutFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.item_list)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }
        waitFor { lines.findViewHolderForAdapterPosition(0) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's tap debounce
        lines.getChildAt(0).findViewById<View>(R.id.btn_customize).performClick()

        val update = waitFor { shadowOf(checkout).nextStartedActivity }
        val activity = Robolectric.buildActivity(MenuItemListActivity::class.java, update).setup().get()
        fun details(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.content)
        fun rowNamed(name: String): View? = details()?.view?.findViewById<RecyclerView>(R.id.recycle)?.allViews()
            ?.firstOrNull { (it.id == R.id.modifier_option || it.id == R.id.modifier_no_image_option) && it.visibility == View.VISIBLE &&
                it.findViewById<TextView>(R.id.name)?.text?.toString() == name }
        waitFor { rowNamed("Large") }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        details()!!.requireView().findViewById<View>(R.id.add_to_cart).performClick()

        fun OrderedItemSpec.names(): List<String> = listOf(name) + orderedItems.flatMap { it.names() }
        fun basketLines() = runBlocking { component.basketRepository().getCurrentBasket() }!!.orderItems.map { it as SharedOrderItem }
        waitFor { true.takeIf { "Large" in basketLines().single().orderedItem.names() } }
        assertEquals(listOf("Lemonade"), basketLines().map { it.name })
    }

    private fun View.allViews(): List<View> =
        listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allViews() } } ?: emptyList())
}
