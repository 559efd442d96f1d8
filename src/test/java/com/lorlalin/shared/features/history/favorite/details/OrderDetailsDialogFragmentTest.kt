/*
 * Drives a favourite order's details dialog inside HistoryActivity under Robolectric, against
 * TestBackend's server. Setup signs up a fresh customer, stores their token and id in the app's
 * settings, posts a two-item take-out order, labels it "Lunch" as a favourite and opens the
 * history on the favourites list. Each test goes through openDetails, which clicks a row's details
 * button and returns the view of the OrderDetailsFragment held inside OrderDetailsDialogFragment.
 * It then checks the screen, the basket or the server's copy. openDetails and rowOf read the
 * shared activity and list fields, so a test that opens a new HistoryActivity must reassign both
 * first.
 */
package com.lorlalin.shared.features.history.favorite.details

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.FCMTokenStatus
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialogFragment
import com.lorlalin.shared.features.history.HistoryActivity
import com.lorlalin.shared.features.history.HistoryFlowData
import com.lorlalin.shared.features.history.OrderHistoryFragment
import com.lorlalin.shared.features.history.favorite.SetOrderNameDialog
import com.lorlalin.shared.navigation.FlowData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.SignedCalls
import stubs.server.int
import stubs.server.str
import java.time.Duration
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.orderon.TestBackend.texts
import com.lorlalin.orderon.TestBackend.fragments

/** A favourite order's details, opened from the favourites list of the order history. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailsDialogFragmentTest {

    /**
     * The screen whose fragment manager openDetails searches; set in setup and replaced in
     * renamingTheFavouriteRenamesItInTheList.
     */
    private lateinit var activity: FragmentActivity
    /**
     * Kept only so aTurnedScreenKeepsTheDetailsOpen can recreate the setup's activity.
     */
    private lateinit var screen: ActivityController<HistoryActivity>
    /**
     * The favourites RecyclerView that rowOf scrolls and openDetails clicks in.
     */
    private lateinit var list: RecyclerView
    /**
     * Used in the server paths of SignedCalls requests.
     */
    private var customerId = 0
    /**
     * Sent with each SignedCalls request so the server acts as this customer.
     */
    private lateinit var token: String

    @Before
    fun app() {
        TestBackend.startApp()
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource()
        // runBlocking returns the id and token as a pair so the fields are assigned outside the
        // coroutine; the cast to Result2.Success throws if sign-up fails, failing the setup.
        val (id, session) = runBlocking {
            // Waits for the first user emission before signing up.
            users.observeUser().first()
            // The nanoTime suffix gives each run a new email, so sign-up never meets an existing
            // account.
            val me = (users.signUpFlow("Fay", "Doe", "fay.details${System.nanoTime()}@example.com", null, "", "Secret#123", "01101", false, null).first() as Result2.Success).data
            // The stored token makes the app's own calls run as the new customer.
            component.settings.customerSettings.authToken = me.token
            component.settings.fcmToken = FCMTokenStatus(customerId = me.id)
            me.id to me.token
        }
        customerId = id
        // Throws if sign-up returned no token, since every SignedCalls below needs it.
        token = session!!
        val api = SignedCalls()
        // a burger and a large coffee, paid on pick-up, kept as a favourite named "Lunch"
        val basket = """"OrderItems":[{"MenuItemId":101,"OrderItemQuantity":1},{"MenuItemId":104,"Price":{"Id":1042}}]"""
        val pay = """"Payment":{"PaymentMethod":"PayOnPickUp","Payments":[{"PaymentMethod":"PayOnPickUp"}]}"""
        // The order id is read from the response because the favourite call names it in its path.
        val orderId = api.obj("POST", "restaurants/101/customers/$id/orders/takeout", "{$basket,$pay}", token).int("Id")!!
        api.obj("POST", "orders/$orderId/favorite", """{"Label":"Lunch"}""", token)

        // With true, the list shown holds favourites only: the unfavourite test later finds it
        // empty once "Lunch" is removed.
        val intent = component.flowIntentFactory().createIntent(HistoryFlowData.ShowFavoritesOrdersFlowData(true))
        activity = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().also { screen = it }.get()
        // past the buttons' tap debounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Waits until the fragment's view exists, then keeps its recycler.
        list = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<OrderHistoryFragment>().firstOrNull()?.view?.findViewById(R.id.history_recycler) }
        // Waiting for the "Lunch" row means openDetails with no name has a loaded row to click.
        waitFor { texts(list).firstOrNull { it == "Lunch" } }
    }

    @Test
    fun theDetailsShowTheOrdersTypeAndItems() {
        val details = openDetails()
        // The pick-up label follows from setup posting the order to the takeout endpoint.
        assertEquals(activity.getString(R.string.mgn_history_order_type_label_pickup), details.findViewById<TextView>(R.id.title_order_type).text.toString())
        val items = details.findViewById<RecyclerView>(R.id.item_list)
        // Two rows, one for each of the two OrderItems in setup's basket.
        assertEquals(2, items.adapter!!.itemCount)
        // Each row names its item.
        val named = { listOf("Classic burger", "Coffee").all { name -> texts(items).any { name in it } } }
        // Names can bind after the count is right, so it polls first; the assertion then reports
        // the texts seen if they never matched.
        TestBackend.waitUntil(50) { named() }
        assertTrue(texts(items).toString(), named())
    }

    /**
     * With a second favourite ("Dinner"), "Lunch" renamed from its details; then "Dinner" taken off the favourites: the
     * list keeps the new name (was back to "Lunch": the list rebuilt from the orders it held, which kept the old name).
     */
    @Test
    fun renamingTheFavouriteRenamesItInTheList() {
        val api = SignedCalls()
        val pay = """"Payment":{"PaymentMethod":"PayOnPickUp","Payments":[{"PaymentMethod":"PayOnPickUp"}]}"""
        // Made before the screen below opens, so that list loads both favourites.
        val dinner = api.obj("POST", "restaurants/101/customers/$customerId/orders/takeout", """{"OrderItems":[{"MenuItemId":103}],$pay}""", token).int("Id")!!
        api.obj("POST", "orders/$dinner/favorite", """{"Label":"Dinner"}""", token)
        // Setup's screen loaded before "Dinner" existed, so a new screen replaces it and the
        // activity and list fields are updated for openDetails and rowOf.
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(HistoryFlowData.ShowFavoritesOrdersFlowData(true))
        activity = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<OrderHistoryFragment>().firstOrNull()?.view?.findViewById(R.id.history_recycler) }

        // Found by label, because the order of the two favourite rows is not relied on.
        val details = openDetails("Lunch")
        details.findViewById<View>(R.id.icon_edit_name).performClick()
        val dialog = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<SetOrderNameDialog>().firstOrNull()?.view }
        // The name dialog opens filled in with the current label.
        assertEquals("Lunch", dialog.findViewById<EditText>(R.id.edit_name).text.toString())
        dialog.findViewById<EditText>(R.id.edit_name).setText("Big lunch")
        dialog.findViewById<View>(R.id.btn_save).performClick()

        // The open details update their own name without being reopened.
        waitFor { details.findViewById<TextView>(R.id.order_name).text.toString().takeIf { it == "Big lunch" } }
        // Blocks until some row shows the new label.
        rowOf("Big lunch")
        // single fails unless exactly one favourite other than "Dinner" exists, and that one must
        // carry the new label.
        assertEquals("Big lunch", SignedCalls().list("customers/$customerId/orders/all?favoritesOnly=true", token).single { it.int("Id") != dinner }.str("Label"))

        // Closes the details so the list's other rows can be clicked; the idle lets the dismissal
        // finish.
        fragments(activity.supportFragmentManager).filterIsInstance<OrderDetailsDialogFragment>().single().dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Count before unfavouriting, so a drop of exactly one marks "Dinner" as gone.
        val rows = list.adapter!!.itemCount
        openDetails("Dinner").findViewById<View>(R.id.btn_action_unfavorite).performClick()
        // takeIf turns the check into a non-null value only once it holds, which is what waitFor
        // waits for.
        waitFor { true.takeIf { list.adapter!!.itemCount == rows - 1 } }
        // Scrolls back to the top so the remaining rows are laid out before their texts are read.
        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // texts yields separate strings and in matches whole ones, so "Lunch" does not match "Big
        // lunch": expected is new name shown, old name and "Dinner" absent.
        assertEquals(listOf(true, false, false), texts(list).let { listOf("Big lunch" in it, "Lunch" in it, "Dinner" in it) })
    }

    @Test
    fun reorderingTheFavouriteOpensTheOrderSummary() {
        val details = openDetails()
        details.findViewById<View>(R.id.btn_action_reorder).performClick()

        val summary = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(OrderSummaryFlowData.TakeOutOrderSummaryFlowData::class.java, summary.getParcelableExtra<FlowData>("extra_flow_data")?.javaClass)
        val basket = runBlocking { SharedApplication.INSTANCE.appComponent.basketRepository().getCurrentBasket() }!!
        // Both of the favourite's items are added, not only the first.
        assertEquals(2, basket.orderItems.size)
    }

    /** With another place's burger in the basket (that place saved as the customer's), reordering asks to discard that
     * basket, then opens the order summary (was nothing at all: no question, no reorder). */
    @Test
    fun reorderingOverAnotherPlacesBasketAsksFirst() {
        // Fills the basket at restaurant 102, while the favourite was ordered at 101.
        runBlocking { TestBackend.burgerBasket(102, OrderType.TakeOutOrder) }
        openDetails().findViewById<View>(R.id.btn_action_reorder).performClick()
        // The question arrives as a MessageDialogFragment whose dialog is an AlertDialog; its
        // positive button accepts discarding the basket.
        val ask = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<MessageDialogFragment>().firstOrNull()?.dialog as AlertDialog? }
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val summary = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(OrderSummaryFlowData.TakeOutOrderSummaryFlowData::class.java, summary.getParcelableExtra<FlowData>("extra_flow_data")?.javaClass)
    }

    /** Turned with the details open, the screen comes back showing them once (was a crash: the restored details were
     * added to the dialog again). */
    @Test
    fun aTurnedScreenKeepsTheDetailsOpen() {
        openDetails()
        // recreate replaces the activity, so the activity field now holds the old instance and
        // screen.get() is used below.
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = waitFor { fragments(screen.get().supportFragmentManager).filterIsInstance<OrderDetailsDialogFragment>().firstOrNull() }
        // Exactly one inner details fragment: none or two would both fail.
        assertEquals(1, dialog.childFragmentManager.fragments.count { it is OrderDetailsFragment })
    }

    @Test
    fun unfavouritingTheOrderTakesItOffTheFavourites() {
        val details = openDetails()
        details.findViewById<View>(R.id.btn_action_unfavorite).performClick()

        // The server no longer keeps it as a favourite.
        waitFor { SignedCalls().list("customers/$customerId/orders/all?favoritesOnly=true", token).takeIf { it.isEmpty() } }
        // It was the only favourite: the favourites list now says it has none.
        val favourites = fragments(activity.supportFragmentManager).filterIsInstance<OrderHistoryFragment>().single().requireView()
        // Polls until the empty view is actually on screen, not merely present.
        waitFor { favourites.findViewById<View>(R.id.empty_view).takeIf { it.isShown } }
    }

    /** The favourites list's row that shows [name], scrolled to. */
    private fun rowOf(name: String): View = waitFor {
        (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
            list.scrollToPosition(position)
            // The idle lets the scroll lay out the row; before that, an off-screen position has no
            // view holder.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // A non-matching row gives null so the search moves on; if no row matches, the whole
            // lambda gives null and waitFor tries again.
            list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { name in texts(it) }
        }
    }

    /** The favourites list's details button (the row of the favourite named [name], else the first row's) opens the details dialog over the list. */
    private fun openDetails(name: String? = null): View {
        (if (name == null) list else rowOf(name)).findViewById<View>(R.id.btn_action_details).performClick()
        // The dialog comes first; the details content is a child fragment added inside it.
        val dialog = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<OrderDetailsDialogFragment>().firstOrNull() }
        // Returns the inner fragment's view, where the tests find the details' buttons and texts.
        return waitFor { dialog.childFragmentManager.fragments.filterIsInstance<OrderDetailsFragment>().firstOrNull()?.view }
    }
}
