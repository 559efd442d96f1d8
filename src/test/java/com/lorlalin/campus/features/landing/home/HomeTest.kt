package com.lorlalin.campus.features.landing.home

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.features.access_codes.add.AddAccessCodeDialog
import com.lorlalin.shared.features.access_codes.add.AddAccessCodeViewImpl
import com.lorlalin.shared.features.brands.BrandListFragment
import com.lorlalin.shared.features.profile.ProfileActivity
import com.lorlalin.shared.features.faq.FAQFragment
import com.lorlalin.shared.features.history.HistoryActivity
import com.lorlalin.shared.features.permissions.BottomSheetPermissionDialog
import com.lorlalin.shared.features.refer.ReferFriendFragment
import com.lorlalin.shared.features.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The home (issue 10), opened as the app opens it: the splash's guest, then MainActivity's start. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private lateinit var host: NavHostFragment

    @Before
    fun openHome() {
        TestBackend.startApp()
        open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
    }

    private fun open(launch: Intent): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        return main
    }

    private fun <T> current(type: Class<T>): T = waitFor { type.cast(host.childFragmentManager.primaryNavigationFragment?.takeIf { type.isInstance(it) }) }

    @Test
    fun campusButtonOpensTheBrandListAndThePickedBrandShowsOnHome() {
        pickBrand("Harbor Noodles")
    }

    private fun pickBrand(name: String) {
        current(CustomHomeFragment::class.java).binding.currentCampusButton.value.performClick()
        val list = current(BrandListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.brands_recycler)
        val row = waitFor {
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.brand_title)?.text?.toString() == name }
        }
        row.performClick()
        val home = current(CustomHomeFragment::class.java)
        waitFor { home.binding.currentCampusButton.value.text.toString().takeIf { it == name } }
    }

    @Test
    fun orderNowNearAnotherCampusSuggestsIt() {
        pickBrand("Harbor Noodles")
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // At Maple Grill's address.
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 43.6487; longitude = -79.3817; time = System.currentTimeMillis()
        })
        current(CustomHomeFragment::class.java).binding.orderNow.performClick()
        val title = app.getString(R.string.mgn_home_label_closest_campus_suggestion_dialog_title)
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && title in texts(it.window!!.decorView) } }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun anAccessCodeAddedFromTheBrandListClosesItsDialog() {
        current(CustomHomeFragment::class.java).binding.currentCampusButton.value.performClick()
        val brands = current(BrandListFragment::class.java)
        brands.requireView().findViewById<View>(R.id.btn_add_new_access_code).performClick()
        val dialog = waitFor { brands.childFragmentManager.findFragmentByTag("AddAccessCodeDialog") as? AddAccessCodeDialog }
        val codeView = waitFor { dialog.view?.findViewById<AddAccessCodeViewImpl>(R.id.view_add_access_code) }
        codeView.accessCode = "CAMPUS2024"
        codeView.viewHolder.doneButton!!.performClick()
        waitFor { Unit.takeIf { !dialog.isAdded } }
    }

    @Test
    fun drawerProfileOpensTheProfile() {
        val home = current(CustomHomeFragment::class.java)
        home.binding.drawerNavigationView.findViewById<TextView>(R.id.item_my_profile).performClick()
        val next = waitFor { shadowOf(home.requireActivity()).nextStartedActivity }
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
    }

    @Test
    fun drawerOrderHistoryOpensTheHistory() {
        val home = current(CustomHomeFragment::class.java)
        home.binding.drawerNavigationView.findViewById<TextView>(R.id.item_order_history).performClick()
        val next = waitFor { shadowOf(home.requireActivity()).nextStartedActivity }
        assertEquals(HistoryActivity::class.java.name, next.component?.className)
    }

    @Test
    fun orderNowWithNoCampusFirstAsksForTheLocation() {
        val home = current(CustomHomeFragment::class.java)
        home.binding.orderNow.performClick()
        waitFor { home.childFragmentManager.fragments.firstOrNull { it is BottomSheetPermissionDialog } }
    }

    @Test
    fun deepLinkOpensReferFriend() {
        open(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/?actionId=NavigateToReferFriend")))
        current(ReferFriendFragment::class.java)
    }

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
