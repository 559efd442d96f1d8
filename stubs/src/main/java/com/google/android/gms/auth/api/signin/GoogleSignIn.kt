// Stand-in for Google sign-in (play-services-auth), a sign-in service that is not rebuilt here: no account is ever signed in.
package com.google.android.gms.auth.api.signin

import android.app.Activity

object GoogleSignIn {
    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient()
}
