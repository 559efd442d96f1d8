package com.lorlalin.socialhub.google

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.lorlalin.orderon.R
import com.lorlalin.socialhub.domain.SocialAccount
import com.lorlalin.socialhub.domain.SocialException
import com.lorlalin.socialhub.domain.TypeSocial

import externalAuth.ExternalAuthOption
import externalAuth.SocialAuthCallback


class GoogleExternalAuthStrategy : ExternalAuthOption {

    private lateinit var googleSignInClient : GoogleSignInClient
    private var externalAuthListener : SocialAuthCallback? = null

    override fun onAuthResult(requestCode: Int, data: Intent?) {
        // 123 must match the request code used by startActivityForResult in startGoogleSignIn.
        if (requestCode == 123) {
            // A missing result intent or account is reported as an ApiException by the task.
            val result: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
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
        val clientId = activity.getString(R.string.google_client_id)
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(clientId)
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(activity, gso)
        // With silent set, the account is signed out first and the interactive sign-in starts
        // once that completes.
        if (silent) {
            googleSignInClient.signOut()
                    .addOnCompleteListener { startGoogleSignIn(activity) }
        } else {
            startGoogleSignIn(activity)
        }
    }

    override val id: String = "GOOGLE"

    private val startGoogleSignIn: (Activity) -> Unit = { activity ->
        activity.startActivityForResult(googleSignInClient.signInIntent, 123)
    }

}
