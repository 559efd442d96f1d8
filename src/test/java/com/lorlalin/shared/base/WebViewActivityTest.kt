/*
 * Drives the app from sign-up to the web page screen. Setup starts the app and appends two entries
 * to the shared StubServer catalogue's Settings array. The test signs a customer up, opens the
 * profile from the home drawer, taps the one link in the consent text and builds the activity that
 * tap started. Teardown closes the screens, removes the appended settings and clears the customer
 * data, so the next test meets neither.
 */
package com.lorlalin.shared.base

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import app.wiring.SharedApplication
import com.google.gson.JsonObject
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.orderon.OrderOnApp
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.orderon.TestBackend.click
import com.lorlalin.shared.features.profile.ProfileActivity
import kotlinx.coroutines.flow.last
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

/** The web page screen, as the profile's privacy statement link opens it. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    private val statementUrl = "https://example.com/privacy-statement"
    /**
     * A getter, so each use reads the Settings array afresh from StubServer.shared() rather than
     * keeping one array.
     */
    private val appSettings get() = StubServer.shared().catalogue.data.getAsJsonArray("Settings")
    private val statementSettings = mapOf("Bill25.DisplayPersonalInformationStatement" to "true", "Bill25.PersonalInformationStatement.EN" to statementUrl)

    /** The stand-in server's app settings show the personal information statement, for this test only. */
    @Before
    fun app() {
        TestBackend.startApp()
        // Each map entry becomes an object with Name and Value properties, appended after startApp
        // and before the test launches any screen.
        statementSettings.forEach { (name, value) -> appSettings.add(JsonObject().apply { addProperty("Name", name); addProperty("Value", value) }) }
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    @After
    fun putBack() {
        (appSettings.size() - 1 downTo 0).filter { appSettings[it].asJsonObject.get("Name").asString in statementSettings }.forEach { appSettings.remove(it) }
        runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().clearCustomerData() }
    }

    @Test
    fun theProfilesPrivacyStatementOpensInTheWebPage() {
        // last() waits for the sign-up flow to finish, so the customer exists before the main
        // screen starts.
        runBlocking {
            SharedApplication.INSTANCE.appComponent.userDataSource()
                .signUpFlow("Ann", "Bee", "ann.statement@example.com", null, "", "Secret#123", "02139", false, null).last()
        }
        val main = TestBackend.launchMain()
        val host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        // The safe cast yields null while another fragment is primary, so this waits for the home
        // fragment itself.
        val home = waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }
        TestBackend.appDataLoaded()
        click(home.binding.drawerNavigationView.findViewById(R.id.item_my_profile))
        // Robolectric records started activities without running them, so the profile is built
        // from the intent the main activity recorded.
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, waitFor { shadowOf(main).nextStartedActivity }).setup().get()

        // The consent's text links its "privacy statement" words.
        val consent = waitFor {
            // Every fragment of the profile is searched, and only a shown TextView whose text is
            // Spanned, that is already carrying its link, is taken.
            TestBackend.fragments(profile.supportFragmentManager).mapNotNull { it.view?.findViewById<TextView>(R.id.personal_info_content) }
                .firstOrNull { it.isShown && it.text is Spanned }
        }
        (consent.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }.onClick(consent)

        // The started intent is looked for on the application first, then on the profile,
        // whichever recorded it.
        val opened = waitFor { shadowOf(ApplicationProvider.getApplicationContext<OrderOnApp>()).nextStartedActivity ?: shadowOf(profile).nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, opened.component?.className)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, opened).setup().get()
        // The view under binding.third must have loaded exactly the URL set in the settings.
        assertEquals(statementUrl, shadowOf(page.binding.third).lastLoadedUrl)
        assertEquals(profile.getString(R.string.mgn_privacy_statement_label), page.binding.second.titleView?.text.toString())
    }
}
