/*
 * Translates view model effects into OrderOffersEvent values on the controller's event source.
 * Each non-null effect sends exactly one event, and a null effect sends nothing.
 */
package com.lorlalin.shared.features.rewards.order

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.rewards.order.OrderOffersContract.Effect.DismissEffect
import com.lorlalin.shared.features.rewards.order.OrderOffersContract.Effect.EmptyEffect
import com.lorlalin.shared.features.rewards.order.OrderOffersContract.Effect.OnOfferAppliedEffect
import com.lorlalin.shared.features.rewards.order.OrderOffersContract.Effect.OnOffersSelectedEffect

internal class OrderOffersStateObserver(
    private val controller: OrderOffersController.Impl,
) : Observer<OrderOffersContract.Effect?> {

    override fun onChanged(value: OrderOffersContract.Effect?) {
        val eventBus = controller.eventSource
        when (value) {
            is OrderOffersContract.Effect.Error -> {
                // The error text is carried into the event as it is, without being resolved here.
                eventBus.getEvents()(OrderOffersEvent.Error(value.message))
            }

            // DismissEffect is reported as Retry, not as Dismissed.
            DismissEffect -> {
                eventBus.getEvents()(OrderOffersEvent.Retry)
            }

            is OnOffersSelectedEffect -> {
                eventBus.getEvents()(OrderOffersEvent.OnSelectOffersEvent(value.discount))
            }

            is OnOfferAppliedEffect -> {
                eventBus.getEvents()(OrderOffersEvent.OnOfferAppliedEvent(value.tableOrder))
            }

            // EmptyEffect is reported as ShowChildDialog.
            EmptyEffect -> {
                eventBus.getEvents()(OrderOffersEvent.ShowChildDialog)
            }
            // Null is listed so that a missing effect sends no event.
            null -> Unit
        }
    }
}
