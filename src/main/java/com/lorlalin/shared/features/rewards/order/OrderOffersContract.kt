/*
 * Declares the event, effect and view state types for an order offers screen and binds them as the
 * three type arguments of ViewModelContract. Events come in from the view, and effects carry
 * one-off outcomes: dismissal, an error message, an applied table order or a chosen discount.
 */
package com.lorlalin.shared.features.rewards.order

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface OrderOffersContract :
    ViewModelContract<OrderOffersContract.Event, OrderOffersContract.ViewState, OrderOffersContract.Effect> {

    sealed class Event {
        data class OnInitEvent(val flowData: OrderOffersFlowData) : Event()
        object OnReloadEvent : Event()
        /**
         * The discount is nullable here and in OnOffersSelectedEffect, so a selection can be
         * passed on with no discount.
         */
        data class OnOfferSelectedEvent(val discount: Discount?) : Event()
    }

    sealed class Effect {
        object DismissEffect : Effect()
        object EmptyEffect : Effect()
        data class Error(
            val message: TextMessage
        ) : Effect()
        data class OnOfferAppliedEffect(val tableOrder: TableOrder) : Effect()
        data class OnOffersSelectedEffect(val discount: Discount?) : Effect()
    }

    data class ViewState(
        val isLoading: Boolean,
        val discounts: List<Discount>,
        val isShowReload: Boolean,
        val specificServerError: String?,
        val selectedOfferId: String?,
        val isHideEmptyBlocks: Boolean,
        val orderType: OrderType
    )

    /**
     * RefreshViewState is the only case, and it carries a complete ViewState rather than single
     * changed fields.
     */
    sealed class ViewStateUpdate {
        data class RefreshViewState(
            val viewState: ViewState
        ) : ViewStateUpdate()
    }
}
