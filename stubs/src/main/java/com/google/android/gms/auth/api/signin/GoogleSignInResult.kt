// Stand-in for Google sign-in (play-services-auth), a sign-in service that is not rebuilt here: no account is ever signed in.
package com.google.android.gms.auth.api.signin

import com.google.android.gms.common.api.Status

class GoogleSignInResult(val signInAccount: GoogleSignInAccount?, val status: Status)
