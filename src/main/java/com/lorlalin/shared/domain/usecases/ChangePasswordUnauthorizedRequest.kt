/*
 * Requests a password change by email and token; isLoginAfter defaults to true.
 */
package com.lorlalin.shared.domain.usecases

data class ChangePasswordUnauthorizedRequest(
    val email: String,
    val newPassword: String,
    val passwordToken: String,
    val isLoginAfter: Boolean = true,
)
