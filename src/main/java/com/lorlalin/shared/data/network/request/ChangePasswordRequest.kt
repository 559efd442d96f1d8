/*
 * Sends the current and new password as OldPassword and NewPassword, and both are required.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

class ChangePasswordRequest(
    @field:SerializedName("OldPassword")
    private val oldPassword: String,
    @field:SerializedName("NewPassword")
    private val newPassword: String,
)
