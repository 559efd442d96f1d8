/*
 * Steps of the password-reset flow; PARENT means leaving it for sign-in.
 */
package com.lorlalin.shared.features.registration.reset

enum class ResetPasswordNavigationPage {
    EMAIL, FOUR_DIGITS, NEW_PASSWORD, PARENT
}
