// Stand-in for Google sign-in (play-services-auth), a sign-in service that is not rebuilt here: no account is ever signed in.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient()

    /** Reads the sign-in screen's result as the library does; the stand-in's screen never returns one. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val account = data?.getParcelableExtra<GoogleSignInAccount>("googleSignInAccount")
        val status = data?.getParcelableExtra<Status>("googleSignInStatus") ?: Status(CommonStatusCodes.SIGN_IN_REQUIRED)
        return if (account != null) Tasks.forResult(account) else Tasks.forException(ApiException(status))
    }
}
