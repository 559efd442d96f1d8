/*
 * An activity built on SocialAuthActivity that gets its external-auth settings by injection and
 * returns them through getSettings. A nested factory builds the Intent that starts it, carrying
 * the sign-in type, a sign-out flag and optional extra information.
 */
package com.lorlalin.shared.features.registration.signup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import externalAuth.ExternalAuthSettings
import externalAuth.SocialAuthActivity
import javax.inject.Inject
import app.wiring.SharedApplication
import com.lorlalin.shared.features.registration.inject

class SharedHubActivity : SocialAuthActivity() {

    object SharedHubIntentFactory {
        /**
         * The sign-in type (which may be null) and the sign-out flag are always added as extras.
         * The additional-info extra is added only when it is non-null, so whoever reads it must
         * handle it being absent.
         */
        fun createIntent(
            context: Context,
            signInType: String?,
            signOut: Boolean,
            additionalInfo: Parcelable?
        ): Intent {
            // Create the intent for SharedHubActivity
            val intent = Intent(context, SharedHubActivity::class.java).apply {
                putExtra("EXTRA_TYPE_SIGN_IN", signInType)
                putExtra("EXTRA_TYPE_SIGN_OUT", signOut)
                if (additionalInfo != null) {
                    putExtra("EXTRA_ADDITIONAL_INFO", additionalInfo)
                }
            }
            return intent
        }
    }

    @Inject
    lateinit var externalAuthSettings: ExternalAuthSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the lateinit externalAuthSettings is already
        // set if the base class reads it through getSettings while it is being created.
        SharedApplication.INSTANCE.appComponent.inject(this)
        super.onCreate(savedInstanceState)
    }


    override fun getSettings(): ExternalAuthSettings {
        return externalAuthSettings
    }

    companion object {
        const val defaultCode = 0
    }


}
