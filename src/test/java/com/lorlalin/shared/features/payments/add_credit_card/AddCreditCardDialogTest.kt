package com.lorlalin.shared.features.payments.add_credit_card

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.wiring.SharedApplication
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.fragments
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.shared.app.settings.DefaultSettings
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.QuickAccessFunction
import com.lorlalin.shared.features.payments.PaymentMethodsFragment
import com.lorlalin.shared.features.payments.add.AddPaymentMethodDialog
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Adding a credit card: the form's card is saved for the customer on the stand-in server, and the opener lists it. */
@RunWith(RobolectricTestRunner::class)
class AddCreditCardDialogTest {

    /** The server's card processor is one whose cards are typed in the app (Moneris): the home's payment methods add the
     * customer's card through this form, and list it once the add sheet has closed. */
    @Test
    fun theHomesPaymentMethodsAddACardTypedInTheForm() = TestBackend.withSettings("CCPaymentProcessor" to "Moneris") {
        val (main, payments) = openPaymentMethods()
        val users = SharedApplication.INSTANCE.appComponent.userDataSource() as UserDataSource.Impl
        val view = openForm(main, payments)
        fun type(id: Int, text: String) = view.findViewById<EditText>(id).setText(text)
        type(R.id.cardholder_name_edit, "Pat Doe")
        type(R.id.card_number_edit, "4111111111111111")
        type(R.id.expire_date_edit, "12/39")
        type(R.id.cvv_edit, "123")
        type(R.id.postal_code_edit, "01101")
        TestBackend.click(view.findViewById(R.id.btn_add_card))
        waitFor { true.takeIf { fragments(main.supportFragmentManager).none { it is AddPaymentMethodDialog || it is AddCreditCardDialog } } }
        assertEquals(listOf("1111"), runBlocking { users.getPaymentMethods(false, null) }.filter { it.isCredit }.map { it.cardNumber?.takeLast(4) })
        waitFor { TestBackend.texts(payments.requireView()).takeIf { texts -> texts.any { "1111" in it } } }
        TestBackend.closeScreens()
    }

    /** The form's back arrow leaves it: the add sheet closes, back on the payment methods. */
    @Test
    fun theBackArrowClosesTheForm() = TestBackend.withSettings("CCPaymentProcessor" to "Moneris") {
        val (main, payments) = openPaymentMethods()
        val view = openForm(main, payments)
        TestBackend.click(view.findViewById<View>(R.id.toolbar).findViewById(R.id.back_arrow))
        waitFor { true.takeIf { fragments(main.supportFragmentManager).none { it is AddPaymentMethodDialog || it is AddCreditCardDialog } } }
        TestBackend.closeScreens()
    }

    /** The home's payment methods of a customer just signed up. */
    private fun openPaymentMethods(): Pair<MainActivity, PaymentMethodsFragment> {
        TestBackend.startApp()
        val main = TestBackend.launchMain()
        TestBackend.waitUntil { TestBackend.appSettings().paymentProcessor == DefaultSettings.PaymentProcessor.Moneris }
        val users = SharedApplication.INSTANCE.appComponent.userDataSource() as UserDataSource.Impl
        runBlocking { TestBackend.signUp(users, "pat.${UUID.randomUUID()}@example.com") }
        return main to TestBackend.openQuickAccess<PaymentMethodsFragment>(main, "Harbor Noodles", QuickAccessFunction.PaymentMethods)
    }

    /** The card form, as the empty list's add-credit-card button opens it. */
    private fun openForm(main: MainActivity, payments: PaymentMethodsFragment): View {
        val label = main.getString(R.string.mgn_lbl_payment_method_add_credit_card)
        waitFor { payments.view?.findViewById<TextView>(R.id.btn)?.takeIf { it.isShown && it.text == label } }.performClick()
        return waitFor { TestBackend.shownFragment<AddCreditCardDialog>(main)?.view }
    }
}
