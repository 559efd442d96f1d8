/*
 * Holds the whole reset screen state in one immutable value: a loading flag, the visible page, one
 * child state per page, and whether the reset goes through the code pages. The view model changes
 * it only through copy, so each update yields a new instance.
 */
package com.lorlalin.shared.features.registration.reset

/**
 * The custom toString lists all six fields in declaration order, in the same format a generated
 * one would use.
 */
data class ResetPasswordViewState2(
    val isLoading: Boolean,
    val currentNavigationPage: ResetPasswordNavigationPage,
    val resetPasswordEmailViewState: ResetPasswordViewState.ResetPasswordEmailViewState,
    val resetPasswordFourDigitsViewState: ResetPasswordViewState.ResetPasswordFourDigitsViewState,
    val resetPasswordNewPasswordViewState: ResetPasswordViewState.ResetPasswordNewPasswordViewState,
    val isRestoreUsingThePin: Boolean
) {
    // Printed under the name ResetPasswordViewState
    override fun toString(): String =
        "ResetPasswordViewState(isLoading=" + isLoading + ", currentNavigationPage=" + currentNavigationPage +
            ", resetPasswordEmailViewState=" + resetPasswordEmailViewState +
            ", resetPasswordFourDigitsViewState=" + resetPasswordFourDigitsViewState +
            ", resetPasswordNewPasswordViewState=" + resetPasswordNewPasswordViewState +
            ", isRestoreUsingThePin=" + isRestoreUsingThePin + ")"
}
