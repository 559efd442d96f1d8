/*
 * Maps view events onto the store's own event type, which decides which user actions the
 * order-history store handles. Init, check-in clicks, Retry, Dismiss and a null input map to null;
 * these are exactly the events EventsToOutputMapping turns into outputs, so one view event stream
 * is split between the store and the flow's outputs. The remaining events become store events that
 * carry the view event's identifiers, order type, rating or offset.
 */
package com.lorlalin.shared.features.history.contracts

import com.lorlalin.shared.features.history.contracts.OrderHistoryContract.OrderHistoryEvent
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView.Event
import kotlin.jvm.internal.Lambda

internal object EventsToStoreObserverMapping : Lambda<OrderHistoryEvent?>(1), (Event?) -> OrderHistoryEvent? {
    override fun invoke(p1: Event?): OrderHistoryEvent? {
        // With no else branch, every view event subtype must be listed. Rating changes drop their
        // data, and feedback text travels on as userInput.
        return when (val event = p1) {
            // These yield no store event, because EventsToOutputMapping reports them as outputs
            // instead.
            Event.Init,
            is Event.OnCheckInClick,
            null -> null

            is Event.OnIamHereClick ->
                OrderHistoryEvent.NotifyCurbsideReadyEvent(
                    restaurantId = event.restaurantId,
                    orderId = event.orderId
                )

            is Event.OnReorderClick -> OrderHistoryEvent.ReorderEvent(
                restaurantId = event.restaurantId,
                orderId = event.orderId,
                orderType = event.orderType,
                restaurantName = event.restaurantName
            )

            is Event.OnViewOrderReceipt ->
                OrderHistoryEvent.ShowReceiptEvent(
                    restaurantId = event.restaurantId,
                    orderId = event.orderId,
                    orderType = event.orderType
                )

            is Event.OnOrderDetailsClick ->
                OrderHistoryEvent.OrderDetailsEvent(
                    restaurantId = event.restaurantId,
                    orderId = event.orderId,
                    orderType = event.orderType
                )

            is Event.OnPayNowClick ->
                OrderHistoryEvent.PayNowEvent(
                    restaurantId = event.restaurantId,
                    orderId = event.orderId,
                    orderType = event.orderType
                )

            is Event.OnRatingChangedEvent -> OrderHistoryEvent.OnRatingChanged()

            is Event.OnSubmitFeedbackClick -> OrderHistoryEvent.SubmitFeedbackEvent(
                rating = event.rating,
                userInput = event.feedbackText
            )

            is Event.OnExpandFeedbackEvent -> OrderHistoryEvent.OnExpandFeedback(
                rating = event.rating,
            )

            is Event.Retry -> {
                // Retry is reported as RetryOutput by the output mapping, not sent to the store.
                null
            }

            is Event.LoadMore -> OrderHistoryEvent.GetNextOrdersBatchEvent(
                offset = event.offset,
            )

            // Dismiss likewise reaches only the outputs, as DismissOutput.
            Event.Dismiss -> null

            is Event.OnChangeFavoriteStatus -> OrderHistoryEvent.OnChangeFavoriteStatusEvent(
                orderId = event.orderId
            )
        }
    }
}
