package com.lorlalin.shared.features.registration

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.wiring.SharedApplication
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.registration.RegistrationActivity
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import com.lorlalin.orderon.TestBackend.texts
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.orderon.TestBackend.click

/** Sign in from the sign-up options, as the home's "log in" opens them. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Before
    fun backend() {
        TestBackend.startApp()
    }

    /** The signed-in customer is stored beyond the test (the in-memory Realm outlives it): the next test starts signed out. */
    @After
    fun signOut() {
        runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().clearCustomerData() }
    }

    private fun open(): RegistrationActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), RegistrationActivity::class.java)
            .putExtra("extra_flow_data", RegistrationNavigationBehavior.RegistrationFlowData.CommonRegistrationFlowData())
        return Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        // An account that exists, signed in with another password.
        runBlocking { TestBackend.existingAccount("Kim", "Lo", "kim.lo@example.com") }
        val activity = open()
        waitFor { activity.findViewById<View>(R.id.btn_sign_in) }.performClick()

        val email = waitFor { activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_email) }
        email.text = "kim.lo@example.com"
        activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_password).text = "wrong-password"
        activity.findViewById<View>(R.id.btn_login).performClick()

        // The server's message, in the message dialog the screen opens.
        waitFor { TestBackend.dialogTexts(activity.supportFragmentManager).firstOrNull { it == "Wrong e-mail or password" } }
    }

    @Test
    fun aCustomerSignsInWithEmailAndPasswordAndGoesOnToTheOrderTypes() {
        val users = SharedApplication.INSTANCE.appComponent.userDataSource()
        runBlocking { TestBackend.existingAccount("Lee", "Ray", "lee.ray@example.com", "6175550100") }
        val activity = open()
        waitFor { activity.findViewById<View>(R.id.btn_sign_in) }.performClick()
        waitFor { activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_email) }.text = "lee.ray@example.com"
        activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_password).text = "Secret#123"
        click(activity.findViewById(R.id.btn_login))

        // The flow's next screen (the campus main screen, on its order types) opens and the sign-in closes.
        val next = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(activity.isFinishing)
        assertEquals("lee.ray@example.com", runBlocking { users.getCustomer().email })
    }

    @Test
    fun aForgottenPasswordIsResetWithTheEmailedCode() {
        runBlocking { TestBackend.existingAccount("Rae", "Fay", "rae.fay@example.com") }
        val activity = open()
        waitFor { activity.findViewById<View>(R.id.btn_sign_in) }.performClick()
        // The e-mail typed on the sign-in is handed on to the reset's e-mail page.
        waitFor { activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_email) }.text = "rae.fay@example.com"
        click(waitFor { activity.findViewById(R.id.label_forgot_password) })

        val email = waitFor { activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_email)?.takeIf { it.isShown && activity.findViewById<View>(R.id.btn_reset) != null } }
        assertEquals("rae.fay@example.com", email.text)
        click(activity.findViewById(R.id.btn_reset))
        // The message says the code was e-mailed (it said a temporary password was).
        waitFor { TestBackend.dialogTexts(activity.supportFragmentManager).firstOrNull { it == "We sent you an e-mail with a code to reset your password" } }
        // A wrong code is refused: the code page shows its error row, with its message.
        val code = waitFor { StubServer.shared().customers.resetCode("rae.fay@example.com") }
        listOf(R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4).forEachIndexed { i, id ->
            waitFor { activity.findViewById<EditText>(id) }.setText(((code[i] - '0' + 1) % 10).toString())
        }
        click(activity.findViewById(R.id.btn_reset))
        val error = waitFor { activity.findViewById<View>(R.id.error_layout)?.takeIf { it.isShown } }
        assertTrue(texts(error).contains(activity.getString(R.string.mgn_error_msg_reset_code_not_valid)))
        // The four-digit code the server e-mailed.
        TestBackend.enterResetCodeAndPassword(activity, "rae.fay@example.com", "Renewed#789", R.id.btn_reset)

        waitFor { StubServer.shared().customers.byEmail("rae.fay@example.com")!!.password?.takeIf { it == "Renewed#789" } }
        // The customer is signed in with it, and the flow goes on to its next screen.
        assertEquals(MainActivity::class.java.name, waitFor { shadowOf(activity).nextStartedActivity }.component?.className)
        assertEquals("rae.fay@example.com", runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().getCustomer().email })
    }

    @Test
    fun theResetPasswordsCloseGoesBackToTheSignIn() {
        val activity = open()
        waitFor { activity.findViewById<View>(R.id.btn_sign_in) }.performClick()
        click(waitFor { activity.findViewById(R.id.label_forgot_password) })
        click(waitFor { activity.findViewById<View>(R.id.btn_close)?.takeIf { it.isShown } })
        waitFor { activity.findViewById<View>(R.id.btn_login)?.takeIf { it.isShown && activity.findViewById<View>(R.id.btn_reset) == null } }
    }

    @Test
    fun theSignUpsLogInOpensTheSignIn() {
        val activity = open()
        waitFor { activity.findViewById<View>(R.id.btn_sign_up) }.performClick()
        click(waitFor { activity.findViewById<View>(R.id.label_log_in)?.takeIf { it.isShown } })
        waitFor { activity.findViewById<View>(R.id.btn_login)?.takeIf { it.isShown } }
    }

    @Test
    fun anOldAppAccountSigningInIsSentToResetItsPassword() {
        StubServer.shared().customers.oldAppAccount("old.signin@example.com")
        val activity = open()
        waitFor { activity.findViewById<View>(R.id.btn_sign_in) }.performClick()
        waitFor { activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_email) }.text = "old.signin@example.com"
        activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_password).text = "Old#Password1"
        click(activity.findViewById(R.id.btn_login))

        // The server answers that the account must be moved: the reset password opens.
        waitFor { activity.findViewById<View>(R.id.btn_reset)?.takeIf { it.isShown } }
    }
}
