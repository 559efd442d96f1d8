package com.lorlalin.orderon

import androidx.core.view.allViews
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.shared.features.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import com.lorlalin.orderon.TestBackend.waitFor

/** The start: the app from its manifest (OrderOnApp), its launcher activity, and the screen it goes on to. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun backend() {
        TestBackend.startApp()
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    @Test
    fun splashMakesGuestAndOpensMain() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component?.className)

        // The main screen opens on its home (the nav host's start), which greets the guest the server made.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        val home = waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }
        val greeting = waitFor { home.binding.greetings.text.toString().takeIf { it.isNotEmpty() } }
        assertEquals(TestBackend.appSettings().getGuestGreeting(""), greeting)
        assertEquals(View.VISIBLE, home.binding.guestView.visibility)

        // The start command's output: the home's visible texts, and a picture of the screen.
        val root = main.window.decorView
        println("Home screen texts: " + root.allViews.filterIsInstance<TextView>().filter { it.isShown && it.text.isNotBlank() }.map { it.text }.toList())
        val picture = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        val png = File("target/start-home.png").absoluteFile
        png.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home screen picture: $png")
    }
}
