package com.lorlalin.campus.features.landing.home

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.features.faq.FAQFragment
import com.lorlalin.shared.features.splash.SplashActivity
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The home (issue 10), opened as the app opens it: the splash's guest, then MainActivity's start. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private lateinit var host: NavHostFragment

    @Before
    fun openHome() {
        TestBackend.startApp()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
    }

    private fun <T> current(type: Class<T>): T = waitFor { type.cast(host.childFragmentManager.primaryNavigationFragment?.takeIf { type.isInstance(it) }) }

    @Test
    fun drawerFaqOpensTheFaqScreen() {
        current(CustomHomeFragment::class.java).binding.drawerNavigationView.findViewById<TextView>(R.id.item_faq).performClick()
        current(FAQFragment::class.java)
    }

    /** Runs the main looper (and its clock) until [value] gives something, for up to 30 s. */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
