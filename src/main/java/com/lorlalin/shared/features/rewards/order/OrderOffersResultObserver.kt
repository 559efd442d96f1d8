/*
 * Maps results of the offer selection screen onto the order-offers flow. Close, none and init
 * outcomes are forwarded as events to the controller's event source. Retry and a chosen offer go
 * back into the view model as contract events instead.
 */
package com.lorlalin.shared.features.rewards.order

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.rewards.order.OfferSelectionContract.OfferSelectionEvent
import com.lorlalin.shared.features.rewards.order.OfferSelectionContract.OfferSelectionEvent.NoneEvent
import com.lorlalin.shared.features.rewards.order.OfferSelectionContract.OfferSelectionEvent.OnCloseEvent
import com.lorlalin.shared.features.rewards.order.OfferSelectionContract.OfferSelectionEvent.OnInitOfferSelectionEvent
import com.lorlalin.shared.features.rewards.order.OfferSelectionContract.OfferSelectionEvent.OnRetryEvent
import com.lorlalin.shared.features.rewards.order.OfferSelectionContract.OfferSelectionEvent.OnSelectOffersEvent

internal class OrderOffersResultObserver(
    private val controller: OrderOffersController.Impl,
) : Observer<OfferSelectionEvent> {

    override fun onChanged(value: OfferSelectionEvent) {
        val eventBus = controller.eventSource
        val viewModel = controller.viewModel
        when (value) {
            // Closing maps to Dismissed while NoneEvent maps to Cancelled, so receivers can tell
            // the two apart.
            OnCloseEvent -> eventBus.getEvents()(OrderOffersEvent.Dismissed)

            NoneEvent -> eventBus.getEvents()(OrderOffersEvent.Cancelled)

            // Retry is handed to the view model as a reload request rather than reported to the
            // event source.
            OnRetryEvent -> viewModel.handleEvent(OrderOffersContract.Event.OnReloadEvent)

            is OnInitOfferSelectionEvent -> eventBus.getEvents()(OrderOffersEvent.NoDiscount)

            is OnSelectOffersEvent -> {
                // The selected discount is passed to the view model unchanged, unlike the outcomes
                // that are emitted directly.
                viewModel.handleEvent(OrderOffersContract.Event.OnOfferSelectedEvent(value.discount))
            }
        }
    }
}
