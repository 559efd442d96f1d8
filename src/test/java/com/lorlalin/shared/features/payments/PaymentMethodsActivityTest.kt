/*
 * Starts the full app through TestBackend.startApp before each test and opens the payment methods
 * list with the intent that the app's own flow intent factory builds. One test signs up a customer
 * with a card and walks from the list's row into the edit sheet, back out through the toolbar, and
 * on to the add sheet. The others make a guest and check the empty view's log-in button and its
 * extra button title. Each click comes after a second of idle main-looper time or goes through
 * TestBackend.click. Every asynchronous result is awaited with waitFor, which polls until its
 * lambda returns non-null.
 */
package com.lorlalin.shared.features.payments

import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.campus.features.registration.RegistrationActivity
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.features.content.extra_btn.NoContentWithExtraBtnView
import com.lorlalin.shared.features.content.extra_btn.NoContentWithExtraBtnViewImpl
import com.lorlalin.shared.features.payments.add.AddPaymentMethodDialog
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodDialog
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
import com.lorlalin.orderon.TestBackend.texts
import com.lorlalin.orderon.TestBackend.waitFor

/** The customer's payment methods, opened as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsActivityTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    @Test
    fun theCustomersCardIsListedAndOpensItsEditSheet() {
        val users = SharedApplication.INSTANCE.appComponent.userDataSource() as UserDataSource.Impl
        runBlocking {
            TestBackend.signUp(users, "pat.methods@example.com")
            users.addCreditCard(CreditCardData("Pat Doe", "4111111111111111", "12", "39", "123", postalCode = "01101"))
        }

        val activity = open()

        // The card the server holds is a row of the list.
        val list = waitFor { activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.credit_cards_list)?.takeIf { texts(it).any { t -> "1111" in t } } }
        assertEquals(1, list.adapter?.itemCount)

        // The app's click guard ignores taps in a screen's first 800 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val fragment = activity.supportFragmentManager.findFragmentByTag("PaymentMethodsFragmentTag")!!
        // Selecting the card opens its edit sheet; the add button opens the add sheet.
        list.getChildAt(0).performClick()
        val edit = waitFor { fragment.childFragmentManager.findFragmentByTag("fragment_edit_credit_card") as? EditPaymentMethodDialog }
        // Its toolbar's navigation button (the back arrow) closes it.
        val toolbar = edit.requireView().findViewById<Toolbar>(R.id.toolbar)
        // The navigation button is the one shown ImageButton among the toolbar's direct children;
        // single() fails if there are none or several.
        TestBackend.click((0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton && it.isShown })
        // takeIf turns false into null, so waitFor keeps polling until the edit sheet's tag is
        // gone.
        waitFor { (fragment.childFragmentManager.findFragmentByTag("fragment_edit_credit_card") == null).takeIf { it } }
        activity.findViewById<View>(R.id.btn_add_new_payment_method).performClick()
        waitFor { fragment.childFragmentManager.findFragmentByTag("fragment_add_payment_methods") as? AddPaymentMethodDialog }
    }

    @Test
    fun aGuestsLogInButtonOpensRegistration() {
        val users = SharedApplication.INSTANCE.appComponent.userDataSource()
        runBlocking {
            // The first user emission is awaited before the guest is made, so the source's own
            // initial load of the stored customer has finished and cannot replace the guest.
            users.observeUser().first()
            users.createGuest()
        }
        val activity = open()

        // A guest has no payment methods: the empty view's button asks to log in or join.
        val label = activity.getString(R.string.mgn_payment_methods_log_in_join_button_label)
        val logIn = waitFor { activity.findViewById<TextView>(R.id.btn)?.takeIf { it.isShown && it.text == label } }
        TestBackend.click(logIn)
        // nextStartedActivity stays null until the click starts an activity, so waitFor polls for
        // it.
        val started = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(RegistrationActivity::class.java.name, started.component?.className)
    }

    @Test
    fun theEmptyViewTakesTheExtraButtonTitleOfAState() {
        val users = SharedApplication.INSTANCE.appComponent.userDataSource()
        runBlocking {
            users.observeUser().first()
            users.createGuest()
        }
        val empty = open().findViewById<View>(R.id.empty_view) as NoContentWithExtraBtnViewImpl
        // render is called directly, and the state's third value is what the extra button shows.
        empty.render(NoContentWithExtraBtnView.ViewState("No cards yet", "Add a card", "Add a gift card now"))
        assertEquals("Add a gift card now", empty.findViewById<TextView>(R.id.btn_extra).text.toString())
    }

    /** The list as the app opens it: the flow data through the app's own intent factory. */
    private fun open(): PaymentMethodsActivity {
        // createIntent for ManagePaymentMethods must resolve to PaymentMethodsActivity; setup then
        // takes the activity through create, start and resume.
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(PaymentMethodFlowData.ManagePaymentMethods())
        assertEquals(PaymentMethodsActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(PaymentMethodsActivity::class.java, intent).setup().get()
    }
}
