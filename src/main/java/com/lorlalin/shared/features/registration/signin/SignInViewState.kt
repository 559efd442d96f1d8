/*
 * Sign-in screen state; the defaults mean idle, both fields valid and forgot-password shown.
 */
package com.lorlalin.shared.features.registration.signin

data class SignInViewState(
    val isLoading: Boolean = false,
    val isEmailValid: Boolean = true,
    val isPasswordValid: Boolean = true,
    val hideForgotPassword: Boolean = false,
)
