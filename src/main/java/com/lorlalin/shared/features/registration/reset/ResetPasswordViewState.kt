/*
 * Holds the screen state for each reset step: email entry, a four-digit code and a new password
 * with its confirmation. The defaults start empty, mark the email valid and show no error.
 */
package com.lorlalin.shared.features.registration.reset

sealed class ResetPasswordViewState {

    data class ResetPasswordEmailViewState(
        val email: String = "",
        val isEmailValid: Boolean = true,
    ) : ResetPasswordViewState()

    data class ResetPasswordFourDigitsViewState(
        val digit1: String = "",
        val digit2: String = "",
        val digit3: String = "",
        val digit4: String = "",
        val isError: Boolean = false,
    ) : ResetPasswordViewState()

    data class ResetPasswordNewPasswordViewState(
        val password: String = "",
        val confirmedPassword: String = "",
    ) : ResetPasswordViewState()
}
