/*
 * Delivers a password-reset result, left in a navigation back-stack entry's saved state, to the
 * sign-in screen exactly once. On each resume it looks under its key for the stored reset command,
 * passes the email to the sign-in view model and to the fragment's message, then removes the entry
 * so a later resume does not show it again.
 */
package com.lorlalin.shared.features.registration.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry

import com.lorlalin.shared.features.registration.reset.ResetPasswordFragment

class PasswordResetResultObserver(
    private val navBackStackEntry: NavBackStackEntry,
    private val signInFragment: SignInFragment
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val PASSWORD_RESET_EMAIL_KEY = "NotifyUserPasswordResetCommand"
        if (event == Lifecycle.Event.ON_RESUME
            && navBackStackEntry.savedStateHandle.contains(PASSWORD_RESET_EMAIL_KEY)
        ) {
            val resetParcel =
                navBackStackEntry.savedStateHandle.get<ResetPasswordFragment.NotifyUserPasswordResetCommand>(PASSWORD_RESET_EMAIL_KEY)
            // A null value stored under the key is ignored and left in place, so every resume
            // finds it again without acting on it.
            if (resetParcel != null) {
                val resetEmail = resetParcel.email
                signInFragment.viewModel.handleEvent(
                    SignInEvent.SignInFragmentShownAfterPasswordResetEvent(resetEmail)
                )
                signInFragment.showPasswordChangedMessage(resetEmail)
                // Clear the result from the saved state
                navBackStackEntry.savedStateHandle.remove<ResetPasswordFragment.NotifyUserPasswordResetCommand>(PASSWORD_RESET_EMAIL_KEY)
            }
        }
    }
}
