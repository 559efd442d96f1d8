/*
 * Carries the current password and the new one for a change.
 */
package com.lorlalin.shared.domain.usecases

data class ChangePasswordRequest(
    val oldPassword: String,
    val newPassword: String,
)
