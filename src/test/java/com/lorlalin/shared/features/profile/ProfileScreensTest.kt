package com.lorlalin.shared.features.profile

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import app.wiring.SharedApplication
import com.lorlalin.orderon.OrderOnApp
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.features.allergy_pref.AllergyActivity
import com.lorlalin.shared.features.allergy_pref.AllergyPreferenceItemView
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration

/** The signed-in customer's profile screen and the screens it opens. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    @Before
    fun backend() {
        TestBackend.startApp()
    }

    /** The signed-in customer is stored beyond the test (the in-memory Realm outlives it): the next test starts signed out. */
    @After
    fun signOut() {
        runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().clearCustomerData() }
    }

    /** Signs a new customer up through the app's own data source, then opens the profile as the app opens it. */
    private fun openProfile(email: String): ProfileActivity {
        runBlocking {
            SharedApplication.INSTANCE.appComponent.userDataSource()
                .signUpFlow("Ann", "Bee", email, null, "", "Secret#123", "02139", false, null).last()
        }
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(ProfileFlowData.entryPoint)
        return Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
    }

    @Test
    fun allergyPreferencesAreSavedToTheCustomer() {
        val profile = openProfile("ann.allergies@example.com")
        profile.router().navigateToAllergies(null)

        val started = shadowOf(ApplicationProvider.getApplicationContext<OrderOnApp>()).nextStartedActivity
        assertEquals(AllergyActivity::class.java.name, started.component?.className)
        val allergies = Robolectric.buildActivity(AllergyActivity::class.java, started).setup().get()
        // The first allergen of the customer's profile (the catalogue's first: gluten), then Done.
        click(waitFor { allergies.shown(R.id.allergies)?.let { it as androidx.recyclerview.widget.RecyclerView }?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<AllergyPreferenceItemView>(R.id.allergy_preferences_item) })
        click(allergies.findViewById(R.id.done))

        waitFor { allergies.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(allergies).resultCode)
        val saved = StubServer.shared().customers.byEmail("ann.allergies@example.com")!!.profile
            .getAsJsonObject("AllergyProfile").getAsJsonArray("Preferences").map { it.asJsonObject }
            .filter { it.get("Value").asBoolean }.map { it.get("Code").asString }
        assertEquals(listOf("GLUTEN"), saved)
    }

    @Test
    fun aCommunicationSwitchSavesItsConsent() {
        val profile = openProfile("ann.emails@example.com")
        profile.router().navigateToCommunicationPreferences()
        click(waitFor { profile.shown(R.id.receive_email_switch) })

        waitFor {
            StubServer.shared().customers.byEmail("ann.emails@example.com")!!.profile.get("ReceiveEmails")?.asBoolean?.takeIf { it }
        }
    }

    @Test
    fun deletingTheProfileRemovesTheCustomerAndGoesHome() {
        val profile = openProfile("ann.delete@example.com")
        profile.router().navigateToDeleteProfile()
        click(waitFor { profile.shown(R.id.btn_apply) })

        val home = waitFor { shadowOf(ApplicationProvider.getApplicationContext<OrderOnApp>()).nextStartedActivity }
        assertEquals("com.lorlalin.campus.features.landing.MainActivity", home.component?.className)
        assertNull(StubServer.shared().customers.byEmail("ann.delete@example.com"))
    }

    /**
     * The profile's router, as the profile screen's effects call it. (The profile rows do not reach it yet: the
     * profile's click kinds and store events name other actions than these rows'.)
     */
    private fun ProfileActivity.router(): ProfileRouter {
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        return waitFor { all(supportFragmentManager).filterIsInstance<ProfileFragment>().firstOrNull { it.view != null } }.provideRouter()
    }

    /** The app's buttons ignore a click that comes within 800 ms (of the clock's start or of the click before). */
    private fun click(button: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        button.performClick()
    }

    /** The shown view with [id] in the screen or any of its fragments (dialogs included). */
    private fun FragmentActivity.shown(id: Int): View? {
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        return (listOfNotNull(findViewById<View>(id)) + all(supportFragmentManager).mapNotNull { it.view?.findViewById<View>(id) })
            .firstOrNull { it.isShown }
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
