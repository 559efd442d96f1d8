package com.lorlalin.socialhub.google

import androidx.appcompat.app.AppCompatActivity
import com.lorlalin.orderon.R
import com.lorlalin.socialhub.domain.SocialAccount
import com.lorlalin.socialhub.domain.SocialException
import externalAuth.SocialAuthCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleExternalAuthStrategyTest {

    @Test
    fun signInStartsForItsRequestCodeAndAFailedResultIsReported() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val errors = mutableListOf<SocialException>()
        val strategy = GoogleExternalAuthStrategy()

        strategy.start(activity, false, object : SocialAuthCallback {
            override fun onSuccess(account: SocialAccount) {}
            override fun onError(exception: SocialException) {
                errors += exception
            }
        })
        assertEquals(123, shadowOf(activity).nextStartedActivityForResult.requestCode)
        assertEquals("GOOGLE", strategy.id)

        strategy.onAuthResult(7, null)
        assertTrue(errors.isEmpty())
        strategy.onAuthResult(123, null)
        assertEquals(1, errors.size)
    }
}
