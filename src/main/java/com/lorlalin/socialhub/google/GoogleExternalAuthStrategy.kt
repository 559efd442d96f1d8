package com.lorlalin.socialhub.google

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.CheckoutDialogUtils
import com.lorlalin.socialhub.domain.SocialAccount
import com.lorlalin.socialhub.domain.SocialException
import com.lorlalin.socialhub.domain.TypeSocial

import com.google.android.gms.common.internal.Preconditions as i_2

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
        val defaultOptions = GoogleSignInOptions.B
        HashSet<Any>()
        HashMap<Any, Any>()
        i_2.f(defaultOptions)
        val scopes = HashSet(defaultOptions.e)
        val serverAuthCodeRequested = defaultOptions.u
        val forceCodeForRefreshToken = defaultOptions.v
        val account = defaultOptions.s
        val hostedDomain = defaultOptions.x
        val extensions = GoogleSignInOptions.f(defaultOptions.y)
        val logSessionId = defaultOptions.z
        scopes.add(GoogleSignInOptions.D)
        scopes.add(GoogleSignInOptions.C)
        val clientId = activity.getString(R.string.google_client_id)
        i_2.d(clientId)
        val existingClientId = defaultOptions.w
        // Fails if the options already carry a different server client id.
        i_2.a(existingClientId == null || existingClientId == clientId, "two different server client ids provided")
        // When G is requested, F is dropped from the scope set.
        if (scopes.contains(GoogleSignInOptions.G)) {
            val scope = GoogleSignInOptions.F
            if (scopes.contains(scope)) {
                scopes.remove(scope)
            }
        }
        // E is added unless an account is set and no scopes were requested.
        if (account == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.E)
        }
        val gso = GoogleSignInOptions(3, ArrayList(scopes), account, true, serverAuthCodeRequested,
            forceCodeForRefreshToken, clientId, hostedDomain, extensions, logSessionId)
        googleSignInClient = a_2(activity, gso)
        // In silent mode, the interactive sign-in is started from the callback registered with b
        // on the task from c().
        if (silent) {
            googleSignInClient.c()
                    .b{ startGoogleSignIn(activity) }
        } else {
            startGoogleSignIn(activity)
        }
    }

    override fun getId(): String = "GOOGLE"

    private val startGoogleSignIn: (Activity) -> Unit = { activity ->
        val client = googleSignInClient
        val mode = client.d()
        if (mode == 0) {
            throw NullPointerException()
        }
        val context = client.a
        // the client's sign-in mode decides which sign-in intent is built
        val intent = when (mode - 1) {
            // mode - 1 shifts the cases, e.g. mode 3 lands in case 2 and gets the APPAUTH action,
            // while mode 4 lands in case 3.
            2 -> {
                val options = client.d_3 as GoogleSignInOptions
                y6.l_2.a.a("getFallbackSignInIntent()")
                y6.l_2.a(context, options).apply { action = "com.google.android.gms.auth.APPAUTH_SIGN_IN" }
            }
            3 -> {
                y6.l_2.a(context, client.d_3 as GoogleSignInOptions)
            }
            else -> {
                val options = client.d_3 as GoogleSignInOptions
                y6.l_2.a.a("getNoImplementationSignInIntent()")
                y6.l_2.a(context, options).apply { action = "com.google.android.gms.auth.NO_IMPL" }
            }
        }
        activity.startActivityForResult(intent, 123)
    }

}
