package com.lorlalin.shared.features.registration.signup

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.shared.features.registration.signup.SharedHubActivity.SharedHubIntentFactory
import com.lorlalin.socialhub.domain.SocialException
import com.lorlalin.socialhub.openid.base.LoginRemoteWebFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Social sign-in's activity side, as the sign-up options start it (SharedHubIntentFactory): Google, and an OpenID provider's page. */
@RunWith(RobolectricTestRunner::class)
class SharedHubActivityTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun googleAnswersNoAccountAndTheActivityReportsTheFailure() {
        val hub = Robolectric.buildActivity(SharedHubActivity::class.java, SharedHubIntentFactory.createIntent(context, "GOOGLE", true, null)).setup().get()
        val signIn = waitFor { shadowOf(hub).nextStartedActivityForResult }
        assertEquals(123, signIn.requestCode)
        // Google's sign-in screen (a sign-in service, not rebuilt) gives back no account.
        shadowOf(hub).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)

        assertTrue(hub.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(hub).resultCode)
        assertTrue(shadowOf(hub).resultIntent.getParcelableExtra<SocialException>("EXTRA_EXCEPTION") != null)
    }

    @Test
    fun anOpenIdProviderOpensItsLoginPage() {
        val providers = runBlocking {
            SharedApplication.INSTANCE.appComponent.userDataSource().getOpenProviders().first { it !is Result2.Loading }
        }
        val provider = (providers as Result2.Success).data.first()
        val hub = Robolectric.buildActivity(SharedHubActivity::class.java, SharedHubIntentFactory.createIntent(context, "OPENID", true, provider)).setup().get()

        val page = waitFor { hub.supportFragmentManager.fragments.filterIsInstance<LoginRemoteWebFragment>().firstOrNull()?.view }
        val url = shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertTrue(url, url.startsWith(provider.authorization.url.substringBefore('?')))
        assertTrue(!hub.isFinishing)
    }
}
