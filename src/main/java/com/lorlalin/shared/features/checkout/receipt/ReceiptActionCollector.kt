/*
 * Adapts a flow of notification-subscription results for the receipt view model by rewrapping each
 * emission as a Result of NotificationResult and passing it to applyResult.
 */
package com.lorlalin.shared.features.checkout.receipt

import app.api2.Result2 as Result
import com.lorlalin.shared.domain.usecases.SubscribeNotificationResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for receipt action updates.
 */
internal class ReceiptActionCollector<T>(private val model: OrderReceiptViewModel) : FlowCollector<T> {

    override suspend fun emit(result: T) {
        // The generic parameter is cast to Result of SubscribeNotificationResult, so every emitted
        // value must have that shape.
        val mapped = when (val subscribe = result as Result<SubscribeNotificationResult>) {
            is Result.Success -> {
                // Only inAppNotification is carried over, and the rest of the subscription data is
                // dropped.
                val inAppNotification = subscribe.data.inAppNotification
                Result.Success(OrderReceiptViewModel.NotificationResult(inAppNotification))
            }
            is Result.Error -> Result.Error(subscribe.exception)
            // Loading and Error pass through with their state kept, so applyResult sees the same
            // three cases.
            Result.Loading -> Result.Loading
        }
        model.applyResult(mapped)
    }
}
