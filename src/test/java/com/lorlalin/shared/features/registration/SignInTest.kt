package com.lorlalin.shared.features.registration

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.lorlalin.campus.features.registration.RegistrationActivity
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Sign in from the sign-up options, as the home's "log in" opens them. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Before
    fun backend() {
        TestBackend.startApp()
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), RegistrationActivity::class.java)
            .putExtra("extra_flow_data", RegistrationNavigationBehavior.RegistrationFlowData.CommonRegistrationFlowData())
        val activity = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
        waitFor { activity.findViewById<View>(R.id.btn_sign_in) }.performClick()

        val email = waitFor { activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_email) }
        email.text = "nobody@example.com"
        activity.findViewById<TextInputLayoutWithWarningView>(R.id.input_password).text = "wrong-password"
        activity.findViewById<View>(R.id.btn_login).performClick()

        // The server's message, in the message dialog the screen opens.
        waitFor {
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
                .filterIsInstance<androidx.fragment.app.DialogFragment>()
                .flatMap { d -> d.dialog?.window?.decorView?.let(::texts).orEmpty() + d.view?.let(::texts).orEmpty() }
                .firstOrNull { it == "Wrong e-mail or password" }
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper until [value] gives something, for up to 30 s. */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
