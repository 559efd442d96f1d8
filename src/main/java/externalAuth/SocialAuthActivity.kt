/*
 * Hosts one external sign-in flow. onCreate picks the option whose id matches the sign-in extra,
 * starts it with this activity as the callback, and forwards later activity results to it. The
 * option reports back through onSuccess or onError, which put the account or the exception into
 * the result intent and finish.
 */
package externalAuth

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.lorlalin.socialhub.domain.SocialAccount
import com.lorlalin.socialhub.domain.SocialException

import app.logging.Logger

abstract class SocialAuthActivity : AppCompatActivity(), SocialAuthCallback {

    var selectedOption: ExternalAuthOption? = null

    final override fun onSuccess(account: SocialAccount) {
        Intent().apply {
            putExtra("EXTRA_SOCIAL_DATA", account)
            setResult(Activity.RESULT_OK, this)
        }
        finish()
    }

    final override fun onError(exception: SocialException) {
        Logger.forest.logDebugMessage(exception.message)
        Intent().apply {
            putExtra("EXTRA_EXCEPTION", exception)
            setResult(Activity.RESULT_CANCELED, this)
        }
        finish()
    }

    final override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive when no option was matched are ignored.
        selectedOption?.onAuthResult(requestCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent == null) finish()

        val isSignOut: Boolean = intent.getBooleanExtra("EXTRA_TYPE_SIGN_OUT", false)
        selectedOption = getSettings().options.find {
            it.id == intent.getStringExtra("EXTRA_TYPE_SIGN_IN")
        }

        // With no matching id or no sign-in extra, nothing starts and the activity finishes
        // without setting a result, so the caller sees the default canceled result.
        selectedOption?.start(this, isSignOut, this) ?: run { finish() }
    }

    abstract fun getSettings(): ExternalAuthSettings
}
