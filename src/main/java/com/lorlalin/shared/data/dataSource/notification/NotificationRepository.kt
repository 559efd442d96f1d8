/*
 * Turns calls to action into in-app notification payloads and broadcasts them to subscribers.
 * Default keeps one shared flow: sendInAppNotification maps each call to action and emits into
 * that flow, and subscribeNotification exposes it wrapped as Result2.Success. The flow has no
 * replay, so a screen sees only payloads emitted after it starts collecting.
 */
package com.lorlalin.shared.data.dataSource.notification

import app.api2.Result2
import callToAction.CallToAction
import com.lorlalin.shared.data.ui.NotificationPayload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Carries push messages that arrive while the app is in the foreground to the screens that
 * subscribe, as in-app notifications.
 */
interface NotificationRepository {

    fun subscribeNotification(): Flow<Result2<NotificationPayload>>

    fun sendInAppNotification(callToAction: CallToAction): Flow<Unit>

    class Default : NotificationRepository {

        // Because there is no replay, a payload emitted while nobody collects is dropped. The 16
        // extra slots let emit return without waiting for slow collectors until they fill.
        private val notifications = MutableSharedFlow<NotificationPayload>(extraBufferCapacity = 16)

        override fun subscribeNotification(): Flow<Result2<NotificationPayload>> =
            notifications.map { Result2.Success(it) }

        // A call to action with no in-app form (a deep link, an order history detail) sends nothing
        override fun sendInAppNotification(callToAction: CallToAction): Flow<Unit> = flow {
            // The flow is cold: nothing is sent until it is collected, and each new collection
            // sends again.
            callToAction.toPayload()?.let { notifications.emit(it) }
            // Unit is emitted even when nothing was sent, so the caller cannot tell the two cases
            // apart.
            emit(Unit)
        }

        private fun CallToAction.toPayload(): NotificationPayload? = when (this) {
            is CallToAction.OrderCallToAction ->
                NotificationPayload.OrderNotification(orderId, orderNumber, subtitle, title, image)
            is CallToAction.LockerOrderCallToAction ->
                NotificationPayload.OrderLockerNotification(orderId, locker, title, subtitle, image)
            is CallToAction.RatingCallToAction ->
                NotificationPayload.PointsNotification(rating, subtitle, title, image)
            is CallToAction.PlainCallToAction ->
                NotificationPayload.InAppSelfCheckoutEntranceNotification(subtitle, title, image)
            is CallToAction.OrderHistoryCallToAction ->
                NotificationPayload.InAppSelfCheckoutNoItemsOrderNotification(subtitle, title, image)
            else -> null
        }
    }
}
