/*
 * When invoked, reads the email from the fragment's current view state and asks the host activity
 * to go to sign-in with it. The email is null if either state level is missing, and nothing
 * happens for an activity that is not a RegistrationNavigationBehavior.
 */
package com.lorlalin.shared.features.registration.signup

import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior

class SignUpFragmentRegistrationEmailExist(
    private val fragment: SignUpFragment,
) : () -> Unit {
    override fun invoke() {
        // Get the email that we tried to register with
        val email = fragment.viewModel.viewState.value?.emailAndPhoneViewState?.email
        (fragment.activity as? RegistrationNavigationBehavior)?.navigateToSignIn(email)
    }
}
