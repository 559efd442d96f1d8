/*
 * Wraps the single NotificationPayload delivered to the notification subscriber.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.ui.NotificationPayload

public data class SubscribeNotificationResult(
    val inAppNotification: NotificationPayload
)
