package com.lorlalin.shared.features.giftcard

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.campus.features.registration.RegistrationActivity
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.lorlalin.orderon.TestBackend.waitFor

/** The send e-gift card screen for the app's guest (the splash's): it asks to log in or join, and its button opens the registration. */
@RunWith(RobolectricTestRunner::class)
class SendGiftCardGuestTest {

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    @Test
    fun aGuestsLogInOrJoinOpensTheRegistration() {
        TestBackend.startApp()
        val main = TestBackend.launchMain()
        val host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }
            .binding.drawerNavigationView.findViewById<TextView>(R.id.item_send_gift).performClick()
        val screen = waitFor { (host.childFragmentManager.primaryNavigationFragment as? SendGiftCardFragment)?.view }

        val label = main.getString(R.string.mgn_dialog_title_login_join)
        val logIn = waitFor { screen.findViewById<View>(R.id.guest_view).findViewById<TextView>(R.id.btn)?.takeIf { it.isShown && it.text == label } }
        // (a tap in the click guard's first 800 ms is dropped)
        TestBackend.click(logIn)
        val started = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(RegistrationActivity::class.java.name, started.component?.className)
    }
}
