package com.lorlalin.shared.features.rewards.order

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Joins the offers view model to the offer selection view and to the host: the view model's
 * effects and the view's selections become host events, its states are drawn by the view.
 */
interface OrderOffersController {

    fun bind(closeView: View?, contract: OfferSelectionContract?, lifecycleOwner: LifecycleOwner)

    class Impl(
        private val initialFlowData: OrderOffersFlowData,
        val eventSource: OrderOffersEventSource,
        val viewModel: OrderOffersViewModel,
    ) : OrderOffersController {

        override fun bind(closeView: View?, contract: OfferSelectionContract?, lifecycleOwner: LifecycleOwner) {
            closeView?.setOnClickListener(OrderOffersClickListener(this))
            viewModel.effects.observe(lifecycleOwner, OrderOffersStateObserver(this))
            viewModel.viewState.observe(lifecycleOwner, Observer { state ->
                contract?.render(
                    OfferSelectionContract.ViewState(
                        isLoading = state.isLoading,
                        discounts = state.discounts,
                        isShowReload = state.isShowReload,
                        selectedOfferId = state.selectedOfferId,
                        specificServerError = state.specificServerError,
                        isHideEmptyBlocks = state.isHideEmptyBlocks,
                        orderType = state.orderType
                    )
                )
            })
            contract?.observe(lifecycleOwner, OrderOffersResultObserver(this))
            // Sent once every observer is attached, so the first state reaches the view.
            viewModel.handleEvent(OrderOffersContract.Event.OnInitEvent(initialFlowData))
        }
    }
}
