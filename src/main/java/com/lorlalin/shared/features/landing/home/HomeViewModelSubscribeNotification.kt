/*
 * Runs the notification subscription on the IO dispatcher, and only when app settings report
 * notifications as not enabled.
 */
package com.lorlalin.shared.features.landing.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.subscribeNotification() {
    if (!appSettings.getSettings().isNotificationsEnabled()) {
        withContext(Dispatchers.IO) {
            runNotificationSubscription(this@subscribeNotification)
        }
    }
}
