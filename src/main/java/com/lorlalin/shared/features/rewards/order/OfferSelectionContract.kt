/*
 * Defines the view state and event types for an offer selection screen, nested in an interface
 * that binds them as the two type arguments of ViewModelContract.
 */
package com.lorlalin.shared.features.rewards.order

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Discount
import app.viewmodel.ViewModelContract

interface OfferSelectionContract:
    ViewModelContract<OfferSelectionContract.ViewState, OfferSelectionContract.OfferSelectionEvent> {

    /**
     * Only bannerErrorMsg has a default, null, so every other field must be given when a state is
     * built.
     */
    data class ViewState(
        val isLoading: Boolean,
        val discounts: List<Discount>,
        val isShowReload: Boolean,
        val selectedOfferId: String?,
        val specificServerError: String?,
        val isHideEmptyBlocks: Boolean,
        val orderType: OrderType,
        val bannerErrorMsg: String? = null
    )

/**
 * It sits inside the interface's braces, so it is OfferSelectionContract.OfferSelectionEvent, the
 * contract's second type argument.
 */
sealed class OfferSelectionEvent {
    object NoneEvent: OfferSelectionEvent()
    object OnInitOfferSelectionEvent: OfferSelectionEvent()
    object OnRetryEvent: OfferSelectionEvent()
    data class OnSelectOffersEvent(
        val discount: Discount? // Can be null
    ): OfferSelectionEvent()
    object OnCloseEvent: OfferSelectionEvent()
}
}
