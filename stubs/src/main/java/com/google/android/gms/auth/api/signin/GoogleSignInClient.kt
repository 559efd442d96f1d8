// Stand-in for Google sign-in (play-services-auth), a sign-in service that is not rebuilt here: no account is ever signed in.
// The silent sign-in fails with SIGN_IN_REQUIRED, and the sign-in screen's intent is answered by no one.
package com.google.android.gms.auth.api.signin

import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInClient internal constructor() {
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")

    fun silentSignIn(): Task<GoogleSignInAccount> =
        Tasks.forException(ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED)))

    fun signOut(): Task<Void> = Tasks.forResult(null)
}
