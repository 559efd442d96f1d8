package com.lorlalin.socialhub.google

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.CheckoutDialogUtils
import com.lorlalin.socialhub.domain.SocialAccount
import com.lorlalin.socialhub.domain.SocialException
import com.lorlalin.socialhub.domain.TypeSocial

import externalAuth.ExternalAuthOption
import externalAuth.SocialAuthCallback

import com.google.android.gms.tasks.Task as z_2

import com.google.android.gms.auth.api.signin.GoogleSignInClient as a_2
import com.google.android.gms.auth.api.signin.GoogleSignInResult as b_2

class GoogleExternalAuthStrategy : ExternalAuthOption {

    private lateinit var googleSignInClient : a_2
    private var externalAuthListener : SocialAuthCallback? = null

    override fun onAuthResult(requestCode: Int, data: Intent?) {
        // 123 must match the request code used by startActivityForResult in startGoogleSignIn.
        if (requestCode == 123) {
            // A missing result intent is treated as a failure with no account.
            val signInResult = if (data == null) {
                b_2(null, Status.RESULT_INTERNAL_ERROR)
            } else {
                val googleSignInStatus =
                    data.getParcelableExtra<Status>("googleSignInStatus")
                val googleSignInAccount =
                    data.getParcelableExtra<GoogleSignInAccount>("googleSignInAccount")
                // A returned account takes precedence over any status extra; a missing status
                // falls back to Status.RESULT_INTERNAL_ERROR.
                if (googleSignInAccount != null) {
                    b_2(googleSignInAccount, Status.RESULT_SUCCESS)
                } else {
                    b_2(null, googleSignInStatus ?: Status.RESULT_INTERNAL_ERROR)
                }
            }
            val resultStatus = signInResult.status
            val signInAccount = signInResult.signInAccount
            // A success needs both an account and a status passing e(); anything else is wrapped
            // as an ApiException.
            val result: z_2<GoogleSignInAccount> = if (resultStatus.isSuccess && signInAccount != null) {
                com.google.android.gms.tasks.Tasks.forResult(signInAccount)
            } else {
                com.google.android.gms.tasks.Tasks.forException(CheckoutDialogUtils.toApiException(resultStatus))
            }
            try {
                val account = result.getResult(ApiException::class.java)!!
                // Missing profile fields become empty strings because every SocialAccount field is
                // non-null.
                val userEmail = account.email ?: ""
                val accessToken = account.idToken ?: ""
                val userId = account.id ?: ""
                val firstname = account.givenName ?: ""
                val lastName = account.familyName ?: ""
                externalAuthListener?.onSuccess(SocialAccount(TypeSocial.GOOGLE.name,accessToken,userId,firstname,lastName,userEmail,""))
            } catch (e: ApiException) {
                // A null exception message is reported as an empty string.
                externalAuthListener?.onError(SocialException(e.message ?: ""))
            }
        }
    }

    override fun start(activity: AppCompatActivity, silent: Boolean, listener : SocialAuthCallback) {
        // Stored first so onAuthResult can report to this listener later.
        externalAuthListener = listener
        // The default sign-in options with the e-mail and profile scopes and an id token for the
        // app's server client id.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .requestIdToken(activity.getString(R.string.google_client_id))
            .build()
        googleSignInClient = GoogleSignIn.getClient(activity, gso)
        // In silent mode, the interactive sign-in starts when the silent sign-in fails.
        if (silent) {
            googleSignInClient.silentSignIn()
                    .addOnFailureListener { startGoogleSignIn(activity) }
        } else {
            startGoogleSignIn(activity)
        }
    }

    override fun getId(): String = "GOOGLE"

    private val startGoogleSignIn: (Activity) -> Unit = { activity ->
        activity.startActivityForResult(googleSignInClient.signInIntent, 123)
    }

}
