package com.lorlalin.socialhub.openid

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.lorlalin.socialhub.openid.base.LoginRemoteWebFragment
import com.lorlalin.socialhub.openid.base.data.OpenProvider

import externalAuth.ExternalAuthOption
import externalAuth.SocialAuthCallback

/**
 * The "OPENID" sign-in option (the sign-up options' SSO buttons): shows the provider's login page,
 * LoginRemoteWebFragment, in the host activity. The provider comes in the host's intent under
 * EXTRA_ADDITIONAL_INFO; the page reports its result to the host, which is the callback.
 */
class OpenIdExternalAuthStrategy : ExternalAuthOption {

    override val id: String = "OPENID"

    override fun start(activity: AppCompatActivity, signOut: Boolean, callback: SocialAuthCallback) {
        val provider = activity.intent.getParcelableExtra<OpenProvider>("EXTRA_ADDITIONAL_INFO")
        // Without a provider there is no page to show: the host finishes with no result.
        if (provider == null) {
            activity.finish()
            return
        }
        val page = LoginRemoteWebFragment().apply {
            arguments = Bundle().apply { putParcelable("arg_login_params", provider) }
        }
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, page)
            .commit()
    }

    // The page hands its result to the host directly; no activity result comes back.
    override fun onAuthResult(requestCode: Int, data: Intent?) {}
}
