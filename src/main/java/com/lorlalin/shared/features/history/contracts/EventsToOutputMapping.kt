/*
 * Picks out the view events that the flow reports to its parent as outputs: Init, Retry, check-in
 * clicks and Dismiss. Any other event, or null, gives null.
 */
package com.lorlalin.shared.features.history.contracts

import com.lorlalin.shared.features.history.contracts.HistoryFlow.Output
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView.Event
import kotlin.jvm.internal.Lambda

internal object EventsToOutputMapping : Lambda<Output?>(1), (Event?) -> Output? {
    override fun invoke(p1: Event?): Output? {
        return when (val event = p1) {
            // Retry's contents are dropped; only the fact that a retry happened is reported.
            Event.Init -> Output.InitOutput
            is Event.Retry -> Output.RetryOutput
            is Event.OnCheckInClick -> Output.NavigateToCheckInFlowOutput(
                restaurantId = event.restaurantId,
                orderId = event.orderId,
            )
            Event.Dismiss -> Output.DismissOutput
            else -> null
        }
    }
}
