/*
 * Models the inputs sent to sign-in handling: a credential submission, a display after password
 * reset carrying an email, and the retry, back and cancel singletons.
 */
package com.lorlalin.shared.features.registration.signin

sealed class SignInEvent {
    data class UserSignInEvent(
        val email: String,
        val password: String
    ) : SignInEvent()

    data class SignInFragmentShownAfterPasswordResetEvent(val email: String) : SignInEvent()

    object SignInRetryEvent : SignInEvent()

    object SignInBackEvent : SignInEvent()

    object SignInCancelEvent : SignInEvent()

}
