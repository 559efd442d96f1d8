// Stand-in for Google sign-in (play-services-auth), a sign-in service that is not rebuilt here: no account is ever signed in.
package com.google.android.gms.auth.api.signin

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class GoogleSignInAccount(
    val id: String?,
    val idToken: String?,
    val email: String?,
    val givenName: String?,
    val familyName: String?,
) : Parcelable
