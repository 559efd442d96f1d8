/*
 * Registration outcome: either plain success, or a migration that requires a password reset for
 * the given email.
 */
package com.lorlalin.shared.features.registration

sealed class RegistrationResult {
    object Success : RegistrationResult()
    data class NeedMigrationWithResetPassword(val email: String) : RegistrationResult()
}
