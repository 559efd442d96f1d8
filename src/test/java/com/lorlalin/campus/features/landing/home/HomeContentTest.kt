package com.lorlalin.campus.features.landing.home

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import app.wiring.SharedApplication
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.JsonParser
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.fragments
import com.lorlalin.orderon.TestBackend.texts
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail.OfferDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/**
 * What the stand-in server's app data puts before the customer from the start: a depth message on the
 * home, and a brand offer that a link opens. Each test gives the server its data before the app starts (the app
 * reads the data once), and takes it away afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class HomeContentTest {

    private val data = StubServer.shared().catalogue.data

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    @After
    fun takeTheDataAway() {
        data.add("DepthMessages", JsonParser.parseString("[]"))
        data.remove("BrandOffers")
    }

    @Test
    fun theDepthMessageShowsOnTheHome() {
        data.add("DepthMessages", JsonParser.parseString("""[{"Title":"Autumn menu","Description":"Pumpkin soup is back","FrequencyType":"OnAppOpen"}]"""))
        TestBackend.startApp()
        val host = TestBackend.launchMain().supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        val home = waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }
        val sheet = waitFor { home.childFragmentManager.findFragmentByTag("DepthMessageBottomSheetDialog_Tag")?.view }
        assertTrue(texts(sheet).containsAll(listOf("Autumn menu", "Pumpkin soup is back")))
    }

    @Test
    fun anOfferDetailsLinkOpensTheOffer() {
        data.add("BrandOffers", JsonParser.parseString("""[{"Id":42,"Name":"Two for one","Description":"Two bowls for the price of one"}]"""))
        TestBackend.startApp()
        val main = TestBackend.launchMain(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/1/offers/42?actionId=NavigateToOfferDetails")))
        val detail = waitFor { fragments(main.supportFragmentManager).filterIsInstance<OfferDetailFragment>().firstOrNull { it.view != null } }
        waitFor { texts(detail.requireView()).takeIf { "Two for one" in it } }
    }

    /** The drawer's terms of use and privacy policy: the pages that the server's settings name open in the web page screen. */
    @Test
    fun drawerTermsAndPrivacyPolicyOpenTheirPages() {
        val terms = "https://example.com/terms"
        val privacy = "https://example.com/privacy"
        TestBackend.withSettings("SignupEmail.TermsAndConditions.Url.EN" to terms, "SignupEmail.PrivacyPolicy.Url.EN" to privacy) {
            TestBackend.startApp()
            val main = TestBackend.launchMain()
            val host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
            val home = waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }
            // The app reads the pages' addresses from the served settings, which it loads after its start: a tap before
            // they are in opens nothing.
            val settings = SharedApplication.INSTANCE.appComponent.settings
            waitFor { settings.takeIf { it.termsAndConditionsUrl == terms && it.privacyPolicyUrl == privacy } }
            for ((item, url) in listOf(R.id.item_terms_and_conditions to terms, R.id.item_privacy_policy to privacy)) {
                TestBackend.click(home.binding.drawerNavigationView.findViewById(item))
                TestBackend.waitUntil(50) { shadowOf(main).peekNextStartedActivity() != null }
                val opened = shadowOf(main).nextStartedActivity
                assertEquals(url, WebViewActivity::class.java.name, opened?.component?.className)
                val page = Robolectric.buildActivity(WebViewActivity::class.java, opened).setup().get()
                assertEquals(url, shadowOf(page.binding.third).lastLoadedUrl)
            }
        }
    }
}
