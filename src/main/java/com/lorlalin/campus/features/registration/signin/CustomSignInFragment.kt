/*
 * Shows a short confirmation snackbar after a new password is saved, then puts the given email
 * into the email field on the sign-in screen.
 */
package com.lorlalin.campus.features.registration.signin

import android.os.Handler
import android.os.Looper
import com.google.android.material.snackbar.Snackbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.signin.SignInFragment

class CustomSignInFragment : SignInFragment() {

    override fun showPasswordChangedMessage(email: String) {
        // When the fragment has no view, the snackbar is skipped, but the email is still posted
        // below.
        view?.let {
            Snackbar.make(it, R.string.mgn_label_new_password_saved, Snackbar.LENGTH_SHORT)
                .setAnchorView(binding.rootView)
                .show()
        }

        // Posting to the main looper runs the assignment on the main thread as a later message,
        // after the current work on that thread is done.
        Handler(Looper.getMainLooper()).post { binding.inputEmail.text = email }
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }
}
