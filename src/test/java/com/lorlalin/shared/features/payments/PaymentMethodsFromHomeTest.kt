package com.lorlalin.shared.features.payments

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.wiring.SharedApplication
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.data.ui.QuickAccessFunction
import com.lorlalin.shared.features.brands.BrandListFragment
import com.lorlalin.shared.features.payments.add.AddPaymentMethodDialog
import com.lorlalin.shared.features.payments.confirmation.ConfirmPaymentMethodActionDialog
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodDialog
import com.lorlalin.shared.features.payments.freedom_pay.FreedomPayActivity
import com.lorlalin.shared.features.splash.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.orderon.TestBackend.texts
import com.lorlalin.orderon.TestBackend.fragments

/**
 * The customer's payment methods as the home opens them: a signed-in customer picks the campus whose quick-access
 * settings (stand-in data) offer "payment methods", and taps it.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsFromHomeTest {

    private lateinit var main: MainActivity
    private lateinit var host: NavHostFragment

    @Before
    fun openHome() {
        TestBackend.startApp()
        main = TestBackend.launchMain()
        host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    private fun signIn(card: CreditCardData? = null) {
        val users = SharedApplication.INSTANCE.appComponent.userDataSource() as UserDataSource.Impl
        runBlocking {
            TestBackend.signUp(users, "pat.${UUID.randomUUID()}@example.com")
            card?.let { users.addCreditCard(it) }
        }
    }

    /** The campus with the payment-methods quick access, then its button; the list once loaded. */
    private fun openPaymentMethods(): PaymentMethodsFragment {
        return TestBackend.openQuickAccess(main, "Harbor Noodles", QuickAccessFunction.PaymentMethods)
    }

    @Test
    fun addingACreditCardOpensTheFreedomPayPageWhoseSuccessClosesTheChooser() {
        signIn()
        val payments = openPaymentMethods()
        // No methods yet: the empty view's button opens the add sheet; with credit cards its only type and the app's
        // processor FreedomPay, it opens the FreedomPay card page.
        val label = main.getString(R.string.mgn_lbl_payment_method_add_credit_card)
        waitFor { payments.view?.findViewById<TextView>(R.id.btn)?.takeIf { it.isShown && it.text == label } }.performClick()
        waitFor { fragments(main.supportFragmentManager).firstOrNull { it is AddPaymentMethodDialog } }
        val started = waitFor { shadowOf(main).nextStartedActivityForResult }
        assertEquals(FreedomPayActivity::class.java.name, started.intent.component?.className)

        // The page loads the FreedomPay form with the customer's session token (and the device's id, which a device has).
        Settings.Secure.putString(main.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val page = Robolectric.buildActivity(FreedomPayActivity::class.java, started.intent).setup().get()
        val web = shadowOf(page.webView)
        waitFor { web.lastLoadedUrl?.takeIf { it == main.getString(R.string.mgn_freedom_pay_url) } }
        val token = runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().getCustomer() }.token
        assertEquals(token, web.lastAdditionalHttpHeaders["web-tkn"])

        // The form's script reports success: the page closes with OK, and the add sheet takes that result and closes.
        val bridge = web.getJavascriptInterface("NativeApp") as FreedomPayActivity.WebAppInterface
        bridge.onSuccess()
        waitFor { true.takeIf { page.isFinishing } }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor { true.takeIf { fragments(main.supportFragmentManager).none { it is AddPaymentMethodDialog } } }
    }

    @Test
    fun aSavedCardIsDeletedAfterConfirmation() {
        signIn(CreditCardData("Pat Doe", "4111111111111111", "12", "39", "123", postalCode = "01101"))
        val payments = openPaymentMethods()
        val list = waitFor { payments.view?.findViewById<RecyclerView>(R.id.credit_cards_list)?.takeIf { texts(it).any { t -> "1111" in t } } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.getChildAt(0).performClick()

        // The card's sheet: delete asks first; "yes" deletes it.
        val edit = waitFor { TestBackend.shownFragment<EditPaymentMethodDialog>(main) }
        // Its expiry date has its label (it was shown with no text).
        val expiry = waitFor { edit.view?.findViewById<TextView>(R.id.label_expiry_date)?.takeIf { it.isShown } }
        assertEquals(main.getString(R.string.mgn_expires_on), expiry.text.toString())
        waitFor { edit.view?.findViewById<View>(R.id.delete_action)?.takeIf { it.isShown } }.performClick()
        val confirm = waitFor { TestBackend.shownFragment<ConfirmPaymentMethodActionDialog>(main) }
        assertEquals(main.getString(R.string.mgn_msg_delete_payment_method_confirmation), confirm.requireView().findViewById<TextView>(R.id.message).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        confirm.requireView().findViewById<View>(R.id.confirm_button).performClick()

        // The list is empty again (the server holds no payment method: it answers "No payment methods").
        val empty = main.getString(R.string.mgn_payment_methods_msg_empty)
        waitFor { texts(payments.requireView()).takeIf { empty in it && it.none { t -> "1111" in t } } }
        assertEquals(0, list.adapter?.itemCount)
    }

}
