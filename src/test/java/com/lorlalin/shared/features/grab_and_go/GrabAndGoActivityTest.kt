package com.lorlalin.shared.features.grab_and_go

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.wiring.SharedApplication
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.features.grab_and_go.qr_code.GrabAndGoQrCodeFragment
import com.lorlalin.shared.features.grab_and_go.select_payment.GrabAndGoSelectPaymentFragment
import kotlinx.coroutines.runBlocking
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.lorlalin.shared.data.ui.QuickAccessFunction
import stubs.server.StubServer
import stubs.server.SignedCalls
import stubs.server.int
import stubs.server.str
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Grab & Go opened as the home opens it: its self-checkout quick access, or the flow data through the app's own intent factory. */
@RunWith(RobolectricTestRunner::class)
class GrabAndGoActivityTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    @Test
    fun theAppOpensGrabAndGoOnItsPaymentSelection() {
        // A customer signed in to the app (a run's earlier test may have signed its own out).
        val api = SignedCalls()
        val email = "g${UUID.randomUUID()}@example.com"
        api.obj("POST", "customers/signup", """{"Email":"$email","Password":"pw","ReceiveEmails":false}""", api.obj("POST", "customers/guest", "").str("SessionToken"))
        runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().signIn(email, "pw") }
        // Harbor Noodles offers self-checkout among its home's quick accesses (for this test): its button opens Grab & Go.
        val brand = StubServer.shared().catalogue.data.getAsJsonArray("Brands").map { it.asJsonObject }.first { it.get("Name").asString == "Harbor Noodles" }
        val selfCheckout = JsonObject().apply { addProperty("SettingName", "QuickAccessFunction.Function4"); addProperty("SettingValue", "SelfCheckout") }
        brand.getAsJsonArray("Settings").add(selfCheckout)
        val intent = try {
            val main = TestBackend.launchMain()
            TestBackend.openQuickAccess<Fragment>(main, "Harbor Noodles", QuickAccessFunction.SelfCheckout)
            TestBackend.waitFor { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == GrabAndGoActivity::class.java.name } }
        } finally {
            brand.getAsJsonArray("Settings").remove(selfCheckout)
        }

        val activity = Robolectric.buildActivity(GrabAndGoActivity::class.java, intent).setup().get()
        TestBackend.waitUntil(100) { activity.viewModel.viewState.value?.isLoading == false }
        val host = activity.supportFragmentManager.findFragmentById(com.lorlalin.orderon.R.id.grab_and_go_nav_host_fragment)!!
        val shown = host.childFragmentManager.fragments.filterIsInstance<GrabAndGoSelectPaymentFragment>()
        assertEquals(1, shown.size)
        // Its button goes on to the entry code (its title had been the payment chooser's "Pay %1$s", unformatted).
        assertEquals("Continue", shown.single().requireView().findViewById<TextView>(com.lorlalin.orderon.R.id.btn).text.toString())
        // the payment methods came back from the server: the screen no longer loads
        assertFalse(activity.viewModel.viewState.value!!.isLoading)
        TestBackend.closeScreens()
    }

    @Test
    fun aGiftCardWithABalanceGetsItsEntryQrCode() {
        // a signed-up customer who bought a gift card with a credit card, signed in to the app
        val api = SignedCalls()
        val email = "g${UUID.randomUUID()}@example.com"
        val guest = api.obj("POST", "customers/guest", "")
        val customer = api.obj("POST", "customers/signup", """{"Email":"$email","Password":"pw","ReceiveEmails":false}""", guest.str("SessionToken"))
        val (id, token) = customer.int("Id")!! to customer.str("SessionToken")!!
        api.obj("POST", "customers/$id/cards", """{"Pan":"4111111111111111","ExpDate":"1230","CVD":"123"}""", token)
        val ccId = api.list("customers/$id/paymentMethods?includeBalances=true&includepaymentcardprogram=true", token).first { it.str("PaymentMethod") == "Credit" }.int("CardId")
        api.obj("POST", "customers/$id/paymentCards/paymentCardPrograms/1/cards/getFromProvider?includeCardBalance=true",
            """{"ReloadData":{"PaymentMethod":"CreditCard","PaidAmount":20,"ExternalPaymentId":"$ccId"},"InitialAmount":20}""", token)
        val component = SharedApplication.INSTANCE.appComponent
        runBlocking { component.userDataSource().signIn(email, "pw") }

        val intent = component.flowIntentFactory().createIntent(GrabAndGoActivity.GrabAndGoFlowData.StartGrabAndGoFlowData)
        val activity = Robolectric.buildActivity(GrabAndGoActivity::class.java, intent).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(com.lorlalin.orderon.R.id.grab_and_go_nav_host_fragment)!!
        // the gift card is chosen for the customer, and the pay button sends for the code
        TestBackend.waitUntil(100) { activity.viewModel.viewState.value?.selectedPaymentMethod != null }
        // the button takes no click in its first 800 ms (DebouncedClickListener)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        host.requireView().findViewById<View>(com.lorlalin.orderon.R.id.btn).performClick()
        TestBackend.waitUntil(100) { host.childFragmentManager.fragments.any { it is GrabAndGoQrCodeFragment && it.view != null } }

        val qr = host.childFragmentManager.fragments.filterIsInstance<GrabAndGoQrCodeFragment>().single()
        assertNotNull(qr.requireView().findViewById<ImageView>(com.lorlalin.orderon.R.id.qr_code).drawable)
    }
}
