package com.lorlalin.shared.features.order

import androidx.core.view.allViews
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.children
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
import com.lorlalin.campus.features.checkout.OrderActivity
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.features.checkout.CheckoutFragment
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.features.order.list.dialogs.FilterMenuBottomSheetDialog
import com.lorlalin.shared.features.order.list.dialogs.FilterMenuBottomSheetViewModel
import com.lorlalin.shared.features.order.list.dialogs.FilterMenuViewModelFactory
import com.lorlalin.shared.features.order.list.dialogs.FilterInput
import com.lorlalin.shared.features.order.list.view.MenuItemGroupAdapter
import com.lorlalin.shared.features.order.list.view.AllergyAdapter
import com.lorlalin.shared.features.order.list.MenuItemListFragment
import com.lorlalin.shared.features.order.details.MenuItemDetailsViewModel
import com.lorlalin.shared.features.order.details.ViewState
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.features.nutrition.NutritionFactsAdapter
import com.lorlalin.shared.features.nutrition.NutritionItem
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemDetailsFragmentRecipeItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import com.lorlalin.shared.util.getDateFormatter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.orderon.TestBackend.turnTo

/** A take-out order's menu, opened as the app opens it: the flow data through the app's own intent factory. */
@RunWith(RobolectricTestRunner::class)
class MenuItemListActivityTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    /** For a signed-up customer: the list asks for the customer's card balances (card 0), no error dialog comes over it, and an item is added. */
    @Test
    fun theAppOpensTheMenuListForATakeOutOrder() {
        runBlocking { TestBackend.signUp(SharedApplication.INSTANCE.appComponent.userDataSource() as UserDataSource.Impl, "pat.${UUID.randomUUID()}@example.com") }
        val flow = OrderFlowData.ShowMenuItemListForTakeOutFlowData(101, "", isCurbsideFlow = false)
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(flow)
        assertEquals(MenuItemListActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val shown = activity.supportFragmentManager.fragments.filterIsInstance<MenuItemListFragment>()
        assertEquals(1, shown.size)
        // Once the menus have answered, the toolbar names the order type and the location (not "Pickup: null").
        val title = activity.getString(R.string.mgn_order_type_pickup) + ": Maple Grill King St (24 h)"
        waitFor { activity.findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.title).text.toString().takeIf { it == title } }
        // The customer's points read as a count (were "0% pts", the percent form).
        assertEquals(activity.getString(R.string.mgn_format_points, "0"), shown[0].requireView().findViewById<TextView>(R.id.redeem_points_amount).text.toString())
        // The balances' answer (was "No such card" in the message dialog).
        TestBackend.waitUntil(150) { activity.supportFragmentManager.findFragmentByTag("RRR") != null }
        assertNull(activity.supportFragmentManager.findFragmentByTag("RRR"))
        // The customer has no meal plan: a regularly priced item is added from its details (its button was "Close", the basket empty).
        val (_, details) = openItem("Veggie burger")
        TestBackend.click(details.requireView().findViewById<View>(R.id.item_modification).findViewById<View>(R.id.add_to_cart))
        val combo = waitFor { details.requireView().findViewById<View>(R.id.item_combo).takeIf { it.visibility == View.VISIBLE } }
        waitFor { optionNamed(combo, "Salad") }.performClick()
        TestBackend.click(combo.findViewById<View>(R.id.add_to_cart))
        waitFor { runBlocking { SharedApplication.INSTANCE.appComponent.basketRepository().getCurrentBasket() }?.orderItems?.takeIf { it.isNotEmpty() } }
    }

    /** The list's toolbar shows its back arrow, which leaves the menu. */
    @Test
    fun theToolbarsBackArrowLeavesTheMenu() {
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory()
            .createIntent(OrderFlowData.ShowMenuItemListForTakeOutFlowData(101, "", isCurbsideFlow = false))
        val activity = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup().get()
        TestBackend.click(waitFor { activity.findViewById<View>(R.id.toolbar)?.findViewById<View>(R.id.back_arrow)?.takeIf { it.isShown } })
        waitFor { activity.isFinishing.takeIf { it } }
    }

    /** Queen St is open from 8 to 21: at 22:00 its menu shows the closed notice over the list. */
    @Test
    fun theMenuOfAClosedLocationShowsItsClosedNotice() = inTorontoTime {
        TestBackend.atTime(DateTime.now().withTime(22, 0, 0, 0)) {
            val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory()
                .createIntent(OrderFlowData.ShowMenuItemListForTakeOutFlowData(102, "", isCurbsideFlow = false))
            val activity = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup().get()
            val banner = waitFor { activity.findViewById<View>(R.id.banner)?.takeIf { it.visibility == View.VISIBLE } }
            assertEquals(activity.getString(R.string.mgn_banner_msg_location_is_closed_with_no_preorder, "8:00 AM tomorrow"),
                banner.findViewById<TextView>(R.id.message).text.toString())
        }
    }

    /**
     * Queen St at 6 am, before it opens, with mobile ordering off and its menu not served today (for this test): pre-order
     * is unavailable. Its banner's buttons open the time filter ("Change time") and clear the basket ("Cancel order").
     */
    @Test
    fun thePreOrderUnavailableBannersButtonsOpenTheTimeFilterAndClearTheBasket() = inTorontoTime {
        TestBackend.atTime(DateTime.now().withTime(6, 0, 0, 0)) {
            val catalogue = stubs.server.StubServer.shared().catalogue
            val menu = catalogue.data.getAsJsonArray("Menus").map { it.asJsonObject }.first { it.get("Id").asInt == 1 }
            val hours = menu.get("AvailabilitySchedules")
            val today = DateTime.now().dayOfWeek().getAsText(java.util.Locale.ENGLISH)
            menu.add("AvailabilitySchedules", com.google.gson.JsonArray().apply { hours.asJsonArray.filter { it.asJsonObject.get("Day").asString != today }.forEach(::add) })
            catalogue.location(102).addProperty("MobileOrderingFlag", false)
            try {
                val component = SharedApplication.INSTANCE.appComponent
                runBlocking { TestBackend.burgerBasket(102, OrderType.TakeOutOrder) }
                val intent = component.flowIntentFactory().createIntent(OrderFlowData.ShowMenuItemListForTakeOutFlowData(102, "", isCurbsideFlow = false))
                val activity = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup().get()
                val banner = waitFor { activity.findViewById<View>(R.id.banner)?.takeIf { it.visibility == View.VISIBLE } }
                assertEquals(activity.getString(R.string.mgn_msg_menu_banner_pre_order_is_unavailable), banner.findViewById<TextView>(R.id.message).text.toString())
                val fragment = activity.supportFragmentManager.fragments.filterIsInstance<MenuItemListFragment>().single()
                fun filterShown() = fragment.childFragmentManager.fragments.any { it is FilterMenuBottomSheetDialog }
                fun basketEmpty() = runBlocking { component.basketRepository().getCurrentBasket() }?.orderItems.isNullOrEmpty()
                TestBackend.click(banner.findViewById(R.id.btn_negative))
                TestBackend.waitUntil { filterShown() }
                val shown = filterShown()
                assertTrue(!basketEmpty())
                TestBackend.click(banner.findViewById(R.id.btn_positive))
                TestBackend.waitUntil { basketEmpty() }
                // The time filter opened, then the basket was cleared (both buttons did nothing).
                assertEquals("filter shown, basket empty", listOf(true, true), listOf(shown, basketEmpty()))
            } finally {
                menu.add("AvailabilitySchedules", hours)
                catalogue.location(102).addProperty("MobileOrderingFlag", true)
            }
        }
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
     * filter sheet, and the day picked there (tomorrow) reloads the menus for that day. At noon: from 23:45 at the location the
     * filter's first time is already the next day.
     */
    @Test
    fun theFilterRowsChangeButtonReloadsTheMenusForThePickedDay() = TestBackend.atTime(DateTime.now().withTime(12, 0, 0, 0)) {
        val fragment = openKingStMenus()
        val recycle = fragment.requireView().findViewById<RecyclerView>(R.id.recycle)
        fun filterRow() = (0 until recycle.childCount).map { recycle.getChildViewHolder(recycle.getChildAt(it)) }
            .filterIsInstance<MenuItemGroupAdapter.ChangeFilterViewHolder>().singleOrNull()
        fun filter() = (recycle.adapter as MenuItemGroupAdapter).let { adapter ->
            (0 until adapter.itemCount).map { adapter.getItem(it) }.filterIsInstance<MenuItemGroupAdapter.ListItem.ChangeFilter>().single().filter
        }
        val row = waitFor { filterRow() }
        // Today at the location: the filter's date is in the location's zone.
        val today = LocalDate.now(filter().selectedDate.zone)
        assertEquals(today, LocalDate(filter().selectedDate))
        TestBackend.click(row.binding.change)

        val sheet = waitFor { fragment.childFragmentManager.fragments.filterIsInstance<FilterMenuBottomSheetDialog>().singleOrNull() }
        val day = sheet.requireView().findViewById<NumberPicker>(R.id.day)
        // The sheet has the filter's menus and the days they can be ordered on.
        waitFor { true.takeIf { sheet.viewModel.viewState.value?.checkedMenus?.isNotEmpty() == true && day.displayedValues != null } }
        day.value = 2
        sheet.requireView().findViewById<android.view.View>(R.id.btn_ok).performClick()

        waitFor { true.takeIf { LocalDate(filter().selectedDate) == today.plusDays(1) } }
        assertNull(fragment.childFragmentManager.fragments.filterIsInstance<FilterMenuBottomSheetDialog>().singleOrNull()?.dialog?.takeIf { it.isShowing })
    }

    /** A basket at Queen St, pre-ordered for tomorrow: King St's menus load for today, not for the other basket's time (were tomorrow's). */
    @Test
    fun anotherLocationsBasketLeavesTheMenusTimeAlone() = TestBackend.atTime(DateTime.now().withTime(12, 0, 0, 0)) {
        runBlocking { TestBackend.burgerBasket(102, OrderType.TakeOutOrder) { (it as com.lorlalin.shared.data.basket.Basket<*>).targetTime = DateTime.now().plusDays(1).toString() } }
        val filter = shownFilter(openKingStMenus())
        assertEquals(LocalDate.now(filter.selectedDate.zone), LocalDate(filter.selectedDate))
    }

    /**
     * King St's breakfast menu is open from 6 to 11, its all-day menu always: the day and time picked in the filter sheet
     * (tomorrow at 8, then at 2 pm) list the menus open then in the sheet, and the menu list shows those and not the other.
     */
    @Test
    fun theTimePickedInTheFilterSheetShowsTheMenusOpenThen() = inTorontoTime {
        val component = SharedApplication.INSTANCE.appComponent
        component.settings.saveLoyaltyItems(listOf(SettingResponse("OrderFlow.SupportsEnterpriseMenus", "true")))
        val intent = component.flowIntentFactory().createIntent(OrderFlowData.ShowMenuItemListForTakeOutFlowData(101, "", isCurbsideFlow = false))
        val activity = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup().get()
        val fragment = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<MenuItemListFragment>().singleOrNull() }
        val recycle = fragment.requireView().findViewById<RecyclerView>(R.id.recycle)
        fun shownMenus() = (recycle.adapter as MenuItemGroupAdapter).let { adapter ->
            (0 until adapter.itemCount).map { adapter.getItem(it) }.filterIsInstance<MenuItemGroupAdapter.ListItem.MenuInfo>().map { it.menu.name }
        }
        fun filterTime() = (recycle.adapter as MenuItemGroupAdapter).let { adapter ->
            (0 until adapter.itemCount).map { adapter.getItem(it) }.filterIsInstance<MenuItemGroupAdapter.ListItem.ChangeFilter>().single().filter.selectedDate
        }
        var tomorrow: LocalDate? = null
        fun pick(hour: Int): List<String> {
            val row = waitFor {
                (0 until recycle.childCount).map { recycle.getChildViewHolder(recycle.getChildAt(it)) }
                    .filterIsInstance<MenuItemGroupAdapter.ChangeFilterViewHolder>().singleOrNull()
            }
            TestBackend.click(row.binding.change)
            val sheet = waitFor { fragment.childFragmentManager.fragments.filterIsInstance<FilterMenuBottomSheetDialog>().singleOrNull()?.takeIf { it.view != null } }
            val view = sheet.requireView()
            val days = waitFor { sheet.viewModel.viewState.value?.menusAvailabilities?.map { it.toLocalDate() }?.distinct()?.takeIf { it.isNotEmpty() } }
            waitFor { view.findViewById<NumberPicker>(R.id.day).displayedValues }
            if (tomorrow == null) tomorrow = days.first().plusDays(1)
            view.findViewById<NumberPicker>(R.id.day).turnTo(days.indexOf(tomorrow) + 1)
            val dayPart = view.findViewById<NumberPicker>(R.id.day_part)
            dayPart.turnTo(dayPart.displayedValues.indexOf(if (hour < 12) "am" else "pm") + 1)
            val time = view.findViewById<NumberPicker>(R.id.time)
            time.turnTo(time.displayedValues.indexOf(activity.getDateFormatter().formatTime(LocalTime(hour, 0))) + 1)
            // The sheet lists the menus open at the time picked.
            val listed = sheet.viewModel.viewState.value!!.checkedMenus.map { it.name }
            if (hour == 8) {
                // The breakfast row shows its hours from its start to its end (was "11:00 AM - 6:00 AM").
                val rows = view.findViewById<RecyclerView>(R.id.menu_filter)
                val row = waitFor { (0 until rows.childCount).map { rows.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.menu_check).text.toString() == "Breakfast" } }
                val format = activity.getDateFormatter()
                assertEquals("${format.formatTimeWithDayPart(LocalTime(6, 0))} - ${format.formatTimeWithDayPart(LocalTime(11, 0))}",
                    row.findViewById<TextView>(R.id.menu_interval).text.toString())
            }
            view.findViewById<View>(R.id.btn_ok).performClick()
            waitFor { true.takeIf { LocalDate(filterTime()) == tomorrow && filterTime().hourOfDay == hour } }
            return listed
        }

        // Before 6 the breakfast menu is still to open: it is listed after the open all-day menu, which it does not hide.
        assertEquals(listOf("All day", "Breakfast"), pick(5).sorted())
        assertEquals(listOf("All day", "Breakfast"), waitFor { shownMenus().takeIf { "Breakfast" in it } })
        assertEquals(listOf("All day", "Breakfast"), pick(8).sorted())
        assertEquals(listOf("All day", "Breakfast"), waitFor { shownMenus().sorted().takeIf { it.size == 2 } })
        assertEquals(listOf("All day"), pick(14))
        assertEquals(listOf("All day"), waitFor { shownMenus().takeIf { "Breakfast" !in it } })
    }

    /**
     * The basket's customize button (the checkout's second order line) opens the item details for that line; the size and the
     * quantity picked there replace that line's own, the first line stays as it was, and no line is added.
     */
    @Test
    fun theBasketsCustomizeButtonUpdatesItsLine() {
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource()
        // The basket: a past order's two lemonades, brought back as the location's basket.
        runBlocking {
            users.createGuest()
            TestBackend.reorderedBasket(List(2) { OrderMenuItemResponse(menuItemId = 103, menuItemGroupId = 12) })
        }
        val summary = component.flowIntentFactory().createIntent(OrderSummaryFlowData.TakeOutOrderSummaryFlowData(101, OrderType.TakeOutOrder, false))
        val checkout = Robolectric.buildActivity(OrderActivity::class.java, summary).setup().get()
        val lines = waitFor {
            checkout.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<CheckoutFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.item_list)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }
        val second = waitFor { lines.findViewHolderForAdapterPosition(1) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's tap debounce
        second.itemView.findViewById<View>(R.id.btn_customize).performClick()

        val update = waitFor { shadowOf(checkout).nextStartedActivity }
        val activity = Robolectric.buildActivity(MenuItemListActivity::class.java, update).setup().get()
        fun details(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.content)
        fun rowNamed(name: String): View? = details()?.view?.findViewById<RecyclerView>(R.id.recycle)?.allViews
            ?.firstOrNull { (it.id == R.id.modifier_option || it.id == R.id.modifier_no_image_option) && it.visibility == View.VISIBLE &&
                it.findViewById<TextView>(R.id.name)?.text?.toString() == name }
        // The item card's points price: its amount and unit (was the format's own words, with no unit).
        assertEquals("325 pts", details()!!.requireView().findViewById<TextView>(R.id.pointsRange).text.toString())
        waitFor { rowNamed("Large") }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { details()?.view?.allViews?.firstOrNull { it.id == R.id.view_modifier_quantity_section } }.findViewById<View>(R.id.plus).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        details()!!.requireView().findViewById<View>(R.id.add_to_cart).performClick()

        fun OrderedItemSpec.names(): List<String> = listOf(name) + orderedItems.flatMap { it.names() }
        fun basketLines() = runBlocking { component.basketRepository().getCurrentBasket() }!!.orderItems.map { it as SharedOrderItem }
        waitFor { true.takeIf { basketLines().any { "Large" in it.orderedItem.names() } } }
        // The second line (was the first, and the old second line stayed).
        assertEquals(listOf(false to 1, true to 2), basketLines().map { ("Large" in it.orderedItem.names()) to it.quantity })
        assertEquals(listOf("Lemonade", "Lemonade"), basketLines().map { it.name })
    }

    /**
     * The burger is a combo (its side group): added from the menu list, its combo step asks for the side, and the side
     * picked is on the checkout's line for it and in the line's price (9.50 and 0.50); the line's remove button empties the basket.
     */
    @Test
    fun aCombosSidePickedInItsStepIsOnItsBasketLine() {
        val (list, details) = openItem("Classic burger")
        // The screen opens with the burger's own price as its total (was $0.00 until an option was changed).
        val total = details.requireView().findViewById<View>(R.id.item_modification).findViewById<TextView>(R.id.total_price)
        TestBackend.waitUntil { total.text.toString() == "$9.50" }
        assertEquals("$9.50", total.text.toString())
        // The cheese group's header tells how many may be picked (was never shown: its error line, shown from the start, held the hint back).
        val cheese = waitFor { details.requireView().findViewById<View>(R.id.item_modification).findViewById<RecyclerView>(R.id.recycle).allViews
            .firstOrNull { it.id == R.id.group_header && it.findViewById<TextView>(R.id.title).text.toString() == "Cheese" } }
        assertEquals("Choose up to 2", cheese.findViewById<TextView>(R.id.required_quantity).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's tap debounce
        details.requireView().findViewById<View>(R.id.item_modification).findViewById<View>(R.id.add_to_cart).performClick()
        val combo = waitFor { details.requireView().findViewById<View>(R.id.item_combo).takeIf { it.visibility == View.VISIBLE } }
        // The step's side group asks for its pick (was the error's own words, with no count). The header is looked up at each
        // step: the list binds the error to a new row view once its diff, on the list's own thread, has ended.
        assertEquals("Choose at least 1", waitFor { combo.findViewById<RecyclerView>(R.id.recycle).allViews
            .firstOrNull { it.id == R.id.group_header && it.findViewById<TextView>(R.id.title).text.toString() == "Side" }
            ?.findViewById<TextView>(R.id.errorMsg)?.text?.toString()?.takeIf { it.isNotEmpty() } })
        waitFor { optionNamed(combo, "Salad") }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        combo.findViewById<View>(R.id.add_to_cart).performClick()

        val line = checkoutLine(list)
        assertEquals("Classic burger", line.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Salad", line.findViewById<TextView>(R.id.ingredients).text.toString())
        line.findViewById<TextView>(R.id.price).text.toString().let { assertTrue(it, "$10.00" in it) }
        // The checkout's subtotal is the server's calculation of the line: the burger's price and its side's.
        waitFor { line.rootView.findViewById<TextView>(R.id.subtotal).text.toString().takeIf { it == "$10.00" } }
        // The line's remove button takes it out of the basket (the line stayed).
        TestBackend.click(line.findViewById(R.id.btn_remove))
        TestBackend.waitUntil { runBlocking { SharedApplication.INSTANCE.appComponent.basketRepository().getCurrentBasket() }?.orderItems?.isEmpty() == true }
        assertEquals(emptyList<String>(), runBlocking { SharedApplication.INSTANCE.appComponent.basketRepository().getCurrentBasket() }?.orderItems?.map { it.name })
    }

    /**
     * The Maple stack is a recipe item: its screen's customize step lists the recipe's ingredients, picked; one taken off
     * is left off the checkout's line for it, and its price (1.50) off the line's, once added from the item's screen and back on the list.
     */
    @Test
    fun aRecipeIngredientTakenOffIsLeftOffItsBasketLine() {
        val (list, details) = openItem("Maple stack")
        assertTrue(details is MenuItemDetailsFragmentRecipeItem)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        details.requireView().findViewById<View>(R.id.btn_customize).performClick()
        val customize = waitFor { details.childFragmentManager.fragments.singleOrNull()?.view }
        // The ingredients are counted options: the bacon's minus takes it off.
        val viewModel = (details as BaseFragment).viewModel as MenuItemDetailsViewModel
        val before = viewModel.viewState.value
        waitFor { optionNamed(customize, "Bacon")?.findViewById<View>(R.id.minus)?.takeIf { it.visibility == View.VISIBLE } }.performClick()
        waitFor { true.takeIf { viewModel.viewState.value !== before } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { customize.findViewById<View>(R.id.add_to_cart).takeIf { it.isEnabled } }.performClick()
        // The step's button closes the step; the item is added from the recipe screen, which goes back to the list.
        waitFor { true.takeIf { details.childFragmentManager.fragments.isEmpty() } }
        assertTrue(runBlocking { SharedApplication.INSTANCE.appComponent.basketRepository().getCurrentBasket() }?.orderItems.isNullOrEmpty())
        TestBackend.click(waitFor { details.requireView().findViewById<View>(R.id.add_to_cart).takeIf { it.isEnabled && it.isShown } })

        val line = checkoutLine(list)
        assertEquals("Maple stack", line.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Lettuce, Pickles", line.findViewById<TextView>(R.id.ingredients).text.toString())
        line.findViewById<TextView>(R.id.price).text.toString().let { assertTrue(it, "$11.00" in it) }
    }

    /** The Maple stack's row on the menu list shows its ingredients as chips (its chip list stayed empty, the description hidden). */
    @Test
    fun aMenuRowShowsItsIngredientsAsChips() {
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory()
            .createIntent(OrderFlowData.ShowMenuItemListForTakeOutFlowData(101, "", isCurbsideFlow = false))
        val activity = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup().get()
        val recycle = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<MenuItemListFragment>().singleOrNull() }
            .requireView().findViewById<RecyclerView>(R.id.recycle)
        fun positionOf(row: (MenuItemGroupAdapter.ListItem) -> Boolean) = waitFor {
            (recycle.adapter as? MenuItemGroupAdapter)?.let { adapter -> (0 until adapter.itemCount).firstOrNull { row(adapter.getItem(it)) } }
        }
        val group = positionOf { (it as? MenuItemGroupAdapter.ListItem.MenuGroup)?.name == "Burgers" }
        recycle.scrollToPosition(group)
        waitFor { recycle.findViewHolderForAdapterPosition(group) }.itemView.findViewById<View>(R.id.menuGroupExpandView).performClick()
        val position = positionOf { (it as? MenuItemGroupAdapter.ListItem.ChildItem)?.menuItem?.name == "Maple stack" }
        recycle.scrollToPosition(position)
        val chips = waitFor { recycle.findViewHolderForAdapterPosition(position) }.itemView.findViewById<RecyclerView>(R.id.ingredients)
        val adapter = chips.adapter as AllergyAdapter
        assertEquals(listOf("Lettuce", "Pickles", "Bacon"), waitFor { adapter.currentList.takeIf { it.isNotEmpty() } }.map { it.group })
    }

    /** The item card's nutrition button (the burger's, from the menu list) opens the server's facts for the item and its allergens' names. */
    @Test
    fun theNutritionButtonShowsTheItemsFactsAndAllergens() {
        val component = SharedApplication.INSTANCE.appComponent
        // The app's data (with the allergen list), as the splash loads it.
        runBlocking {
            component.userDataSource().createGuest()
            component.initialAppDataSource().loadUserData(false, true)
        }
        val (list, details) = openItem("Classic burger")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's tap debounce
        details.requireView().findViewById<View>(R.id.btn_nutrition).performClick()
        fun items() = (list.supportFragmentManager.findFragmentByTag("NutritionFactsDialogFragment")?.view
            ?.findViewById<RecyclerView>(R.id.rv_nutrition_facts)?.adapter as? NutritionFactsAdapter)?.items.orEmpty()
        waitFor { true.takeIf { items().any { it is NutritionItem.AmountServingItem } && items().any { it is NutritionItem.AllergensItem } } }

        assertEquals(NutritionItem.GeneralInfoItem("Classic burger"), items().filterIsInstance<NutritionItem.GeneralInfoItem>().first())
        assertTrue(items().filterIsInstance<NutritionItem.AmountServingItem>().any { it.nutrition.name == "Calories" })
        assertEquals(listOf("Gluten", "Sesame"), items().filterIsInstance<NutritionItem.AllergensItem>().single().allergens)
        // Each fact shows its amount and unit, as the data file gives them (the fat: 32 g).
        val facts = list.supportFragmentManager.findFragmentByTag("NutritionFactsDialogFragment")!!.requireView()
        fun amounts() = facts.allViews.filter { it.id == R.id.serving_amount }.map { (it as TextView).text.toString() }.toList()
        TestBackend.waitUntil { "32 g" in amounts() }
        assertTrue(amounts().toString(), "32 g" in amounts())
        // The allergens' row, scrolled to, names them.
        val rows = facts.findViewById<RecyclerView>(R.id.rv_nutrition_facts)
        rows.scrollToPosition(items().indexOfFirst { it is NutritionItem.AllergensItem })
        TestBackend.waitUntil(20) { "Gluten, Sesame" in TestBackend.texts(rows) }
        assertTrue(TestBackend.texts(rows).toString(), "Gluten, Sesame" in TestBackend.texts(rows))
    }

    /** Opens the take-out menu list as the app does and taps the row of [name] (a burger): the list and the item's details. */
    /** King St's menus' list (the location's enterprise menus), opened by its take-out intent. */
    private fun openKingStMenus(): MenuItemListFragment {
        val component = SharedApplication.INSTANCE.appComponent
        component.settings.saveLoyaltyItems(listOf(SettingResponse("OrderFlow.SupportsEnterpriseMenus", "true")))
        val intent = component.flowIntentFactory().createIntent(OrderFlowData.ShowMenuItemListForTakeOutFlowData(101, "", isCurbsideFlow = false))
        val activity = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup().get()
        return waitFor { activity.supportFragmentManager.fragments.filterIsInstance<MenuItemListFragment>().singleOrNull() }
    }

    /** The filter of the list's filter row, once the list shows it. */
    private fun shownFilter(list: MenuItemListFragment) = list.requireView().findViewById<RecyclerView>(R.id.recycle).let { recycle ->
        waitFor { (recycle.adapter as? MenuItemGroupAdapter)?.let { adapter ->
            (0 until adapter.itemCount).map { adapter.getItem(it) }.filterIsInstance<MenuItemGroupAdapter.ListItem.ChangeFilter>().singleOrNull()?.filter
        } }
    }

    private fun openItem(name: String, location: Int = 101): Pair<MenuItemListActivity, Fragment> {
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory()
            .createIntent(OrderFlowData.ShowMenuItemListForTakeOutFlowData(location, "", isCurbsideFlow = false))
        val activity = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup().get()
        val fragment = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<MenuItemListFragment>().singleOrNull() }
        val recycle = fragment.requireView().findViewById<RecyclerView>(R.id.recycle)
        fun positionOf(row: (MenuItemGroupAdapter.ListItem) -> Boolean) = waitFor {
            (recycle.adapter as? MenuItemGroupAdapter)?.let { adapter -> (0 until adapter.itemCount).firstOrNull { row(adapter.getItem(it)) } }
        }
        // The groups start folded: the item's group (the burgers) is opened first.
        val group = positionOf { (it as? MenuItemGroupAdapter.ListItem.MenuGroup)?.name == "Burgers" }
        recycle.scrollToPosition(group)
        waitFor { recycle.findViewHolderForAdapterPosition(group) }.itemView.findViewById<View>(R.id.menuGroupExpandView).performClick()
        val position = positionOf { (it as? MenuItemGroupAdapter.ListItem.ChildItem)?.menuItem?.name == name }
        recycle.scrollToPosition(position)
        val row = waitFor { recycle.findViewHolderForAdapterPosition(position) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row.itemView.findViewById<View>(R.id.card).performClick()
        val details = waitFor { activity.supportFragmentManager.findFragmentById(R.id.content)?.takeIf { it !is MenuItemListFragment && it.view != null } }
        // The item's details are loaded before its buttons act.
        waitFor { ((details as BaseFragment).viewModel as MenuItemDetailsViewModel).viewState.value?.itemDetails }
        return activity to details
    }

    /** Runs [test] on a phone in the stand-in locations' time zone (the menus' hours are read in the phone's zone). */
    private fun inTorontoTime(test: () -> Unit) {
        val zone = java.util.TimeZone.getDefault()
        val jodaZone = DateTimeZone.getDefault()
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/Toronto"))
        DateTimeZone.setDefault(DateTimeZone.forID("America/Toronto"))
        try {
            test()
        } finally {
            java.util.TimeZone.setDefault(zone)
            DateTimeZone.setDefault(jodaZone)
        }
    }

    /** The visible option row named [name] in [view]'s option list. */
    private fun optionNamed(view: View, name: String): View? = view.findViewById<RecyclerView>(R.id.recycle)?.allViews
        ?.firstOrNull { (it.id == R.id.modifier_option || it.id == R.id.modifier_no_image_option) && it.visibility == View.VISIBLE &&
            it.findViewById<TextView>(R.id.name)?.text?.toString() == name }

    /**
     * Once the item is in the basket, the take-out order's checkout, as the app opens it (back on the [list], its review order
     * button; else the flow data's intent): its one order line.
     */
    private fun checkoutLine(list: MenuItemListActivity? = null): View {
        waitFor { runBlocking { SharedApplication.INSTANCE.appComponent.basketRepository().getCurrentBasket() }?.orderItems?.takeIf { it.isNotEmpty() } }
        val flow = OrderSummaryFlowData.TakeOutOrderSummaryFlowData(101, OrderType.TakeOutOrder, false)
        val summary = if (list == null) SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(flow) else {
            // A signed-up customer's (a guest's checkout asks to log in first).
            runBlocking { TestBackend.signUp(SharedApplication.INSTANCE.appComponent.userDataSource() as UserDataSource.Impl, "pat.${UUID.randomUUID()}@example.com") }
            val review = waitFor { list.findViewById<ViewGroup>(R.id.btn_proceed_to_order)?.takeIf { it.isShown } }
            TestBackend.click(review.children.filterIsInstance<Button>().single())
            waitFor { shadowOf(list).nextStartedActivity }.also { assertEquals(flow, it.getParcelableExtra<FlowData>("extra_flow_data")) }
        }
        val checkout = Robolectric.buildActivity(OrderActivity::class.java, summary).setup().get()
        val lines = waitFor {
            checkout.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<CheckoutFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.item_list)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }
        assertEquals(1, lines.adapter!!.itemCount)
        return waitFor { lines.findViewHolderForAdapterPosition(0) }.itemView
    }

    /** An item of Queen St, closed today (its hours are tomorrow's alone, for this test): its details' closed banner says
     * when the location opens again (the banner's strings took no argument, and the time was dropped). */
    @Test
    fun anItemOfALocationClosedTodayTellsWhenTheLocationOpens() {
        val queenSt = stubs.server.StubServer.shared().catalogue.location(102)
        val hours = queenSt.get("AvailabilitySchedules")
        val tomorrow = DateTime.now(DateTimeZone.forID("America/Toronto")).plusDays(1).dayOfWeek().getAsText(java.util.Locale.ENGLISH)
        queenSt.add("AvailabilitySchedules", stubs.server.StubServer.shared().tree(listOf(mapOf("Day" to tomorrow, "StartTime" to "08:00:00", "EndTime" to "21:00:00"))))
        try {
            val (activity, details) = openItem("Classic burger", 102)
            val banner = waitFor { TestBackend.texts(details.requireView()).firstOrNull { "8:00 AM tomorrow" in it } }
            assertEquals(activity.getString(R.string.mgn_banner_msg_location_is_closed_with_preorder, "8:00 AM tomorrow"), banner)
        } finally {
            queenSt.add("AvailabilitySchedules", hours)
        }
    }

    /** The filter sheet for a location with no menus to check gets its state, with no rows (its load crashed, and no state came). */
    @Test
    fun theFilterSheetForNoMenusGetsItsState() {
        val fragment = openKingStMenus()
        val filter = shownFilter(fragment)
        val sheet = FilterMenuBottomSheetDialog().apply { arguments = androidx.core.os.bundleOf("ARG_FILTER" to filter.copy(checkedMenus = emptyList())) }
        sheet.show(fragment.childFragmentManager, null)
        assertEquals(emptyList<Any>(), waitFor { sheet.viewModel.viewState.value }.checkedMenus)
    }

    /** A time picked as the filter sheet opens, before its menus' days have loaded, lists the menus (the load stored the menus on a worker thread, and the pick found them unset and threw). */
    @Test
    fun aTimePickedAsTheFilterSheetOpensListsTheMenus() {
        val fragment = openKingStMenus()
        val filter = shownFilter(fragment)
        val sheet = FilterMenuBottomSheetDialog().apply { arguments = androidx.core.os.bundleOf("ARG_FILTER" to filter) }
        sheet.show(fragment.childFragmentManager, null)
        // The sheet's own load and a time picked in it once it has loaded.
        waitFor { sheet.viewModel.viewState.value }
        sheet.viewModel.handleEvent(FilterInput.ChangeTimeInput(filter.selectedDate))
        val model = FilterMenuViewModelFactory(sheet).create(FilterMenuBottomSheetViewModel::class.java)
        model.handleEvent(FilterInput.InitialDataInput(filter))
        model.handleEvent(FilterInput.ChangeTimeInput(filter.selectedDate))
        assertTrue(waitFor { model.viewState.value }.checkedMenus.any { it.name == "All day" })
    }
}
