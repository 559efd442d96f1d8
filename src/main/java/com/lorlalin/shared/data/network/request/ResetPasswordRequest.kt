/*
 * Holds two reset payloads: ResetPasswordRequest sends email, new password and token, all
 * required, while ResetPasswordRequest2 sends only the email.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

class ResetPasswordRequest(
    @field:SerializedName("Email")
    private val email: String,
    @field:SerializedName("NewPassword")
    private val newPassword: String,
    @field:SerializedName("PasswordToken")
    private val passwordToken: String,
)

data class ResetPasswordRequest2(
    @field:SerializedName("Email")
    val email: String
)
