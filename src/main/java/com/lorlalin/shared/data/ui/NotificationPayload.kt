/*
 * Models the notifications the app handles as a closed set of payload kinds, so a when over
 * NotificationPayload can cover every case without an else branch. Each kind carries its own
 * title, body text and an optional image bitmap. Some kinds also carry an order id, an order or
 * locker status, or a points amount.
 */
package com.lorlalin.shared.data.ui

import android.graphics.Bitmap

sealed class NotificationPayload {
    /**
     * Every subclass returns its notificationBody here, so callers can read the text without
     * knowing the kind.
     */
    abstract val body: String

    data class OrderNotification(
        val orderId: Long,
        val orderStatus: String,
        val notificationBody: String,
        val notificationTitle: String,
        val notificationImage: Bitmap?
    ) : NotificationPayload() {
        override val body: String
            get() {
                return notificationBody
            }
    }

    data class InAppSelfCheckoutEntranceNotification(
        val notificationBody: String,
        val notificationTitle: String,
        val notificationImage: Bitmap?
    ) : NotificationPayload() {
        override val body: String
            get() {
                return notificationBody
            }
    }

    data class InAppSelfCheckoutNoItemsOrderNotification(
        val notificationBody: String,
        val notificationTitle: String,
        val notificationImage: Bitmap?
    ) : NotificationPayload() {
        override val body: String
            get() {
                return notificationBody
            }
    }

    /**
     * Unlike the other kinds, this takes the title before the body, so positional construction
     * must follow this order.
     */
    data class OrderLockerNotification(
        val orderId: Long,
        val lockerStatus: ApexLockerOrderState?,
        val notificationTitle: String,
        val notificationBody: String,
        val notificationImage: Bitmap?
    ) : NotificationPayload() {
        override val body: String
            get() {
                return notificationBody
            }
    }

    data class PointsNotification(
        val points: Float,
        val notificationBody: String,
        val notificationTitle: String,
        val notificationImage: Bitmap?
    ) : NotificationPayload() {
        override val body: String
            get() {
                return notificationBody
            }
    }
}
