// Stand-in for Google sign-in (play-services-auth), a sign-in service that is not rebuilt here: no account is ever signed in.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor() {
    class Builder(options: GoogleSignInOptions) {
        fun requestEmail() = this

        fun requestProfile() = this

        fun requestIdToken(serverClientId: String) = this

        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}
