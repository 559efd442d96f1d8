/*
 * Drives an old-app account's migration through Robolectric activities against the shared stub
 * server, whose customer records both seed the account and receive what the flow saves. The first
 * test reaches the migration the way a user does: a sign-up with an e-mail the server marks as old
 * opens MigrationActivity, whose pages take the reset code, a new password, a name and the
 * subscription, then open the home. The other two build the migration intent from flow data
 * through the app's intent factory and stop on the code page. Each test starts the app first and
 * clears the stored customer afterwards.
 */
package com.lorlalin.shared.features.migration

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.wiring.SharedApplication
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.registration.RegistrationActivity
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.orderon.TestBackend.click
import androidx.lifecycle.ViewModelProvider
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.migration.flow.MigrationActivity
import com.lorlalin.shared.features.migration.flow.MigrationFlowData
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.features.migration.flow.MigrationViewModel
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.bool
import stubs.server.str

/** Moving an account of the old app: the sign-up finds its e-mail, and the migration steps set its password and details. */
@RunWith(RobolectricTestRunner::class)
class MigrationTest {

    @Before
    fun backend() {
        // Runs before every test, so each one gets a freshly started app and its component graph.
        TestBackend.startApp()
    }

    /** The migrated customer is stored beyond the test (the in-memory Realm outlives it): the next test starts signed out. */
    @After
    fun signOut() {
        runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().clearCustomerData() }
    }

    @Test
    fun anOldAppAccountFoundBySignUpIsMovedThroughTheMigrationSteps() {
        // Each test uses its own e-mail, so the accounts it registers on the shared stub server
        // don't meet another test's.
        val email = "old.timer@example.com"
        StubServer.shared().customers.oldAppAccount(email)
        val intent = Intent(ApplicationProvider.getApplicationContext(), RegistrationActivity::class.java)
            .putExtra("extra_flow_data", RegistrationNavigationBehavior.RegistrationFlowData.CommonRegistrationFlowData())
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are searched for.
        val registration = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
        // waitFor repeats its block until it gives a non-null value and returns that value, so
        // each step waits for its page to be shown.
        waitFor { registration.findViewById<View>(R.id.btn_sign_up) }.performClick()
        waitFor { registration.findViewById<EditText>(R.id.edit_first_name) }.setText("Someone")
        registration.findViewById<EditText>(R.id.edit_last_name).setText("New")
        click(registration.findViewById(R.id.btn_next))
        waitFor { registration.findViewById<EditText>(R.id.edit_email) }.setText(email)
        click(registration.findViewById(R.id.btn_next))

        // The server answers that the e-mail belongs to the old app: the migration opens with it.
        val started = waitFor { shadowOf(registration).nextStartedActivity }
        assertEquals(MigrationActivity::class.java.name, started.component?.className)
        // The same started intent builds the migration, so it carries the e-mail that the
        // registration passed along.
        val migration = Robolectric.buildActivity(MigrationActivity::class.java, started).setup().get()
        // ifEmpty turns a still-empty field into null, so the wait lasts until the e-mail has
        // actually been filled in.
        assertEquals(email, waitFor { migration.findViewById<EditText>(R.id.migration_welcome_email)?.text?.toString()?.ifEmpty { null } })
        // The welcome names the app (was the title's own words, without it).
        assertEquals("Welcome to OrderOn", migration.findViewById<android.widget.TextView>(R.id.migration_welcome_title).text.toString())
        click(migration.findViewById(R.id.btn_next))

        // The four-digit code the server e-mailed, then the new password.
        TestBackend.enterResetCodeAndPassword(migration, email, "Moved#2024", R.id.btn_next)

        // The old account had no name: its page, then the e-mail subscription, then done.
        waitFor { migration.findViewById<EditText>(R.id.edit_first_name)?.takeIf { it.isShown } }.setText("Olive")
        migration.findViewById<EditText>(R.id.edit_last_name).setText("Timer")
        click(migration.findViewById(R.id.btn_next))
        waitFor { migration.findViewById<CheckBox>(R.id.checkbox_subscribe)?.takeIf { it.isShown } }.isChecked = true
        click(migration.findViewById(R.id.btn_next))

        // The home opens with the moved customer signed in, who now signs in with the new password.
        val home = waitFor { shadowOf(migration).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, home.component?.className)
        // The server's own record shows what the flow saved; !! fails the test if the account is
        // gone.
        val stored = StubServer.shared().customers.byEmail(email)!!
        assertEquals(listOf("Moved#2024", "Olive", "Timer", true),
            listOf(stored.password, stored.profile.str("First"), stored.profile.str("Last"), stored.profile.bool("ReceiveEmails")))
        // first() takes the user the data source holds now: a signed-in, non-guest customer with
        // the moved e-mail.
        val customer = runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().observeUser().first() }
        assertEquals(listOf(email, false), listOf(customer?.email, customer?.isGuest))
    }

    @Test
    fun aWrongCodeShowsAMessageAndKeepsTheCodePage() {
        val email = "old.wrongcode@example.com"
        StubServer.shared().customers.oldAppAccount(email)
        val flow = MigrationFlowData.MigrationWithResetPasswordFlowData(email)
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(flow)
        val migration = Robolectric.buildActivity(MigrationActivity::class.java, intent).setup().get()
        waitFor { migration.findViewById<EditText>(R.id.migration_welcome_email)?.text?.toString()?.ifEmpty { null } }
        click(migration.findViewById(R.id.btn_next))
        val code = waitFor { StubServer.shared().customers.resetCode(email) }
        // Each digit is raised by one, with 9 wrapping to 0, so every digit differs from the real
        // code; for example 0915 becomes 1026.
        val wrong = code.map { ((it - '0' + 1) % 10).toString() }
        listOf(R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4).forEachIndexed { i, id ->
            waitFor { migration.findViewById<EditText>(id) }.setText(wrong[i])
        }
        click(migration.findViewById(R.id.btn_next))

        // The wait ends only when a dialog shows the invalid-code message naming exactly the
        // digits entered.
        waitFor { TestBackend.dialogTexts(migration.supportFragmentManager).firstOrNull { it == "Entered code: ${wrong.joinToString("")} is invalid" } }
        // The first digit field is still shown, so the flow stayed on the code page.
        assertEquals(true, migration.findViewById<View>(R.id.digit1).isShown)
        // The password is still null, so the rejected code set none.
        assertEquals(null, StubServer.shared().customers.byEmail(email)!!.password)
    }

    /** The code page checks its code on its own page's next step only: another page's leaves it unchecked. */
    @Test
    fun anotherPagesNextStepLeavesTheCodeUnchecked() {
        val email = "old.otherpage@example.com"
        StubServer.shared().customers.oldAppAccount(email)
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(MigrationFlowData.MigrationWithResetPasswordFlowData(email))
        val migration = Robolectric.buildActivity(MigrationActivity::class.java, intent).setup().get()
        waitFor { migration.findViewById<EditText>(R.id.migration_welcome_email)?.text?.toString()?.ifEmpty { null } }
        click(migration.findViewById(R.id.btn_next))
        // One digit is typed, so the code page holds a partial code that a check would reject.
        waitFor { migration.findViewById<EditText>(R.id.digit1) }.setText("1")

        // ViewModelProvider on the activity returns the instance the activity itself uses, so
        // events sent to it reach the live screen.
        val viewModel = ViewModelProvider(migration)[MigrationViewModel::class.java]
        // The test waits until any earlier load has ended, so a later isLoading of true could only
        // come from the event below.
        waitFor { viewModel.viewState.value?.takeIf { !it.isLoading } }
        // The event names the new-password page while the code page is the one on screen.
        viewModel.navigationEvents.value = Effect.ProceedNextEffect(MigrationNavigationPage.NEW_PASSWORD)
        // Read with no wait after the event: loading stays false, so the code page started no
        // check of its own.
        assertEquals(false, viewModel.viewState.value?.isLoading)
    }
}
