/*
 * Immutable state of the two-factor screen; the view model derives each new state with copy.
 */
package com.lorlalin.shared.features.profile.twofactor

data class TwoFactorViewState(
    val code: String = "",
    val isCodeValid: Boolean = true,
    val hasSendError: Boolean = false,
    val hasCheckError: Boolean = false,
    val phone: String = "",
    val isLoading: Boolean = false,
    val showErrorBanner: Boolean = false,
)
