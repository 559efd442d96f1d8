package com.lorlalin.shared.data.ui

/**
 * Helper class to store the FCM Registration Token & status.
 */
data class FCMTokenStatus(
    val customerId: Int,
    val token: String? = null,
    val isSentToServer: Boolean = false)
