/*
 * Covers Navigator routing three ways. First, a FlowHandler rule returns a StartIntent built by
 * FlowIntentFactory, and the test activity starts that intent. Second, a request that no rule
 * accepts throws, and its message lists the rules tried. Third, the app's checkout gate is started
 * through TestBackend: it sends a guest to registration for a result, opens the requested checkout
 * once that result is received, and asks again after sign-out. The factory field knows only
 * PageFlow, so OtherFlow is the unregistered case for both navigator and factory.
 */
package com.lorlalin.shared.navigation

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import app.wiring.SharedApplication
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.campus.features.registration.RegistrationActivity
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.click
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.order.MenuItemListActivity
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData
import com.lorlalin.shared.navigation.login.LoginFlowHandler
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import kotlinx.parcelize.Parcelize
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import routing.FlowHandler
import stubs.server.SignedCalls
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class NavigationRouterTest {

    /**
     * A data class, so the copy read back from the started intent's extra equals a new
     * PageFlow("menu") in assertEquals.
     */
    @Parcelize
    data class PageFlow(val page: String) : FlowData

    /**
     * Registered neither in the factory nor in any rule, so every lookup for it fails.
     */
    @Parcelize
    class OtherFlow : FlowData

    /**
     * Only a target class: the tests compare the started intent's component name with it and never
     * run it.
     */
    class PageActivity : Activity()

    /**
     * The factory is built inside run so that it can read the builder's factories after register.
     * The FLAG_ACTIVITY_SINGLE_TOP given here must later appear next to the flag that the route
     * adds.
     */
    private val factory = FlowIntentFactory.Builder(ApplicationProvider.getApplicationContext()).run {
        register(PageFlow::class.java, PageActivity::class.java, Intent.FLAG_ACTIVITY_SINGLE_TOP)
        FlowIntentFactory.FlowIntentFactoryImpl(factories)
    }

    @Test
    fun flowDataStartsItsActivityThroughTheNavigatorRule() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The first argument, "test", opens the failure message, as
        // unmatchedFlowsMessageLinesAreNotIndented checks.
        val navigator = Navigator("test", null)
        navigator.addRule(object : FlowHandler<PageFlow>(PageFlow::class.java) {
            override fun route(navigationRequest: TypedNavigationRequest<PageFlow>): NavigationRoute =
                NavigationRoute.StartIntent(factory.createIntent(navigationRequest.flow!!), NavigationFlags.ClearTop)
        })

        // ActivityNavigator wraps the test activity, so the StartIntent route becomes a
        // startActivity call that the activity's shadow records.
        navigator.navigate(ActivityNavigator(activity), NavigationRequest(PageFlow::class.java, PageFlow("menu")))

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PageActivity::class.java.name, started.component?.className)
        assertEquals(PageFlow("menu"), started.getParcelableExtra("extra_flow_data", PageFlow::class.java))
        // Exact equality: the started flags must be the registered SINGLE_TOP plus CLEAR_TOP from
        // NavigationFlags.ClearTop, and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP, started.flags)
    }

    @Test
    fun unmatchedFlowFailsWithTheRulesTried() {
        val navigator = Navigator("test", null)
        navigator.addRule(object : FlowHandler<PageFlow>(PageFlow::class.java) {
            // The rule is never reached for OtherFlow, because its class is PageFlow; EmptyRoute
            // only fills the override.
            override fun route(navigationRequest: TypedNavigationRequest<PageFlow>) = NavigationRoute.EmptyRoute
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // runCatching keeps the thrown error. If navigate did not throw, error!! below fails the
        // test with a NullPointerException.
        val error = runCatching {
            navigator.navigate(ActivityNavigator(activity), NavigationRequest(OtherFlow::class.java, OtherFlow()))
        }.exceptionOrNull()
        assertTrue(error!!.localizedMessage!!.contains("FlowHandler(${PageFlow::class.java.name})"))
        // The factory also refuses a flow with no registered activity, with
        // IllegalArgumentException.
        assertTrue(runCatching { factory.createIntent(OtherFlow()) }.exceptionOrNull() is IllegalArgumentException)
    }

    /** The message's own lines start at the left edge: the rules' tab-indented lines do not keep them indented. */
    @Test
    fun unmatchedFlowsMessageLinesAreNotIndented() {
        val navigator = Navigator("test", null)
        navigator.addRule(object : FlowHandler<PageFlow>(PageFlow::class.java) {
            override fun route(navigationRequest: TypedNavigationRequest<PageFlow>) = NavigationRoute.EmptyRoute
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val error = runCatching {
            navigator.navigate(ActivityNavigator(activity), NavigationRequest(OtherFlow::class.java, OtherFlow()))
        }.exceptionOrNull()
        val lines = error!!.localizedMessage!!.lines()
        // "test Couldn't find" is exactly 18 characters, so take(18) drops the rest of the first
        // line, while the second line must match whole, with no leading tab.
        assertEquals(listOf("test Couldn't find", "Tried apply the following rules: 1 rule(s) =>"),
            listOf(lines[0].take(18), lines[1]))
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    /**
     * The login gate (LoginIntentRegistry with OrderOnApp's provider, LoginFlowHandler): a guest's checkout asks to log in
     * first; signed in, the checkout asked for opens; signed out from the home's drawer, the checkout asks again.
     */
    @Test
    fun aGuestsCheckoutWaitsForTheSignInAndAsksAgainAfterSignOut() {
        TestBackend.startApp()
        // The UUID makes the address new on each run.
        val email = "gate.${UUID.randomUUID()}@example.com"
        val guest = SignedCalls().obj("POST", "customers/guest", "")
        // The guest's SessionToken authorizes the signup. The account then exists on the server,
        // but the app stays a guest until the sign-in below.
        SignedCalls().obj("POST", "customers/signup", """{"Email":"$email","Password":"Secret#123","ReceiveEmails":false}""", guest.get("SessionToken").asString)
        // The splash's guest, on the home; the take-out menu's review order asks for the checkout (MenuItemListRouter).
        val main = TestBackend.launchMain()
        // This local factory hides the class field: it is the app's own factory, which knows the
        // real flows.
        val factory = SharedApplication.INSTANCE.appComponent.flowIntentFactory()
        val menu = Robolectric.buildActivity(MenuItemListActivity::class.java,
            factory.createIntent(OrderFlowData.ShowMenuItemListForTakeOutFlowData(101, "", isCurbsideFlow = false))).setup().get()
        val checkout = OrderSummaryFlowData.TakeOutOrderSummaryFlowData(101, OrderType.TakeOutOrder, false)
        // A local function, so the very same request is sent before the sign-in and again after
        // the sign-out.
        fun askForTheCheckout() = menu.router.navigate(menu.navigator, NavigationRequest(OrderSummaryFlowData::class.java, checkout, NavigationFlags.DefaultFlags))

        askForTheCheckout()
        // The gate starts the login for a result instead of the checkout, under LoginFlowHandler's
        // request code.
        val login = shadowOf(menu).nextStartedActivityForResult
        assertEquals(LoginFlowHandler.Impl.REQUEST_CODE, login.requestCode)
        assertEquals(RegistrationWithResultFlowData(menu.getString(R.string.mgn_msg_please_login_to_proceed_to_checkout),
            menu.getString(R.string.mgn_dialog_title_login_join)), login.intent.getParcelableExtra<FlowData>("extra_flow_data"))
        // The sign-in, its message put aside (a tap beside it).
        val registration = Robolectric.buildActivity(RegistrationActivity::class.java, login.intent).setup().get()
        ShadowDialog.getLatestDialog().cancel()
        waitFor { registration.findViewById<View>(R.id.btn_sign_in) }.performClick()
        waitFor { registration.findViewById<TextInputLayoutWithWarningView>(R.id.input_email) }.text = email
        registration.findViewById<TextInputLayoutWithWarningView>(R.id.input_password).text = "Secret#123"
        click(registration.findViewById(R.id.btn_login))
        // takeIf turns false into null, so the block gives a value only once the registration is
        // finishing.
        waitFor { registration.isFinishing.takeIf { it } }
        // Robolectric does not pass results back by itself: receiveResult hands the registration's
        // result code to the menu, which then carries on to the checkout.
        shadowOf(menu).receiveResult(login.intent, shadowOf(registration).resultCode, null)
        // The flow that opens is the checkout first asked for, unchanged.
        assertEquals(checkout, shadowOf(menu).nextStartedActivity.getParcelableExtra<FlowData>("extra_flow_data"))

        val host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        val drawer = waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }.binding.drawerNavigationView
        click(waitFor { drawer.findViewById<View>(R.id.item_log_out).takeIf { it.visibility == View.VISIBLE } })
        // The log-in item becoming visible is the sign that the sign-out has taken effect before
        // asking again.
        waitFor { drawer.findViewById<View>(R.id.item_log_in).takeIf { it.visibility == View.VISIBLE } }
        askForTheCheckout()
        assertEquals(RegistrationActivity::class.java.name, shadowOf(menu).nextStartedActivityForResult.intent.component?.className)
    }
}
