/*
 * Posts a notification that opens the given intent when tapped. The intent is wrapped in a
 * one-shot pending intent and the builder is filled. On Android 8 and later the channel is
 * created. The notification is then posted under the fixed id 997, so each new one replaces the
 * one shown before. On Android 7 and later it first logs whether notifications are enabled.
 */
package com.lorlalin.shared.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import app.logging.Logger
import com.lorlalin.orderon.R

object NotificationUtils {

    fun Context.showNotification(
        title: String,
        msg: String,
        intent: Intent
    ) {
        val notificationId = 997
        val notificationManager = getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager

        // If the target activity is already in the task, the activities above it are closed and it
        // receives this intent.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        // areNotificationsEnabled exists from API 24; its result is only logged and does not stop
        // the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val isNotificationsEnabled =
                notificationManager.areNotificationsEnabled()
            val logger = Logger.forest
            logger.setTagForAll("Push")
            logger.i("isNotificationsEnabled: $isNotificationsEnabled")
        }
        // FLAG_IMMUTABLE gives the explicit mutability Android 12 requires; FLAG_ONE_SHOT lets the
        // intent fire only once; FLAG_UPDATE_CURRENT gives a pending intent still waiting (the same
        // request code and activity) this message's extras.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT

        )
        val channelId = this.getString(
            R.string.default_notification_channel_id
        )
        val defaultSoundUri =
            RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION
            )
        val notificationBuilder =
            NotificationCompat.Builder(
                this,
                channelId
            ).apply {
                setSmallIcon(R.drawable.ic_notification)
                setColor(getColor(R.color.color_primary))
                setContentTitle(title)
                setContentText(msg)
                // Tapping dismisses the notification as well as firing the pending intent.
                setAutoCancel(true)
                setSound(defaultSoundUri)
                setContentIntent(pendingIntent)

            }

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On Android 8 and later the channel must exist before notify, or the notification is
            // not shown; its id comes from the same resource as the builder's.
            val channel = NotificationChannel(
                channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )

            with(notificationManager) {
                createNotificationChannel(channel)
            }
        }

        with(notificationManager) {
            val logger = Logger.forest
            logger.setTagForAll("Push")
            logger.i("notificationManager.notify: notificationId: $notificationId notificationBuilder: $notificationBuilder")
            notify(notificationId, notificationBuilder.build())
        }
    }
}
