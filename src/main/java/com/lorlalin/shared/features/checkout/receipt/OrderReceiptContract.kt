/*
 * Defines the receipt screen's view model contract: Model holds the whole screen state,
 * ItemViewModel is what each item view renders, and item views report taps back through a listener
 * as OrderReceiptEvent values that carry an Int id.
 */
package com.lorlalin.shared.features.checkout.receipt

import app.viewmodel.StateRenderer
import app.viewmodel.ViewModelContract

interface OrderReceiptContract : ViewModelContract<OrderReceiptContract.Model, OrderReceiptContract.OrderReceiptEvent> {

    data class Model(
        val isVisible: Boolean,
        val title: CharSequence,
        val orderedItems: List<OrderReceiptItem>,
        val isAnyOfFavoritable: Boolean,
        val showFavoritesPromptMsg: Boolean
    )

    /**
     * Pairs one receipt item with the screen-wide isAnyOfFavoritable flag that Model also holds.
     */
    data class ItemViewModel(
        val orderedItem: OrderReceiptItem,
        val isAnyOfFavoritable: Boolean
    )

    interface OrderReceiptView : StateRenderer<ItemViewModel> {
        fun setListener(listener: (OrderReceiptEvent) -> Unit)
    }

    sealed class OrderReceiptEvent {
        data class FavoriteClickedEvent(val id: Int) : OrderReceiptEvent()
        data class DisputeClickedEvent(val id: Int) : OrderReceiptEvent()
        data class DisputeCancelClickedEvent(val id: Int) : OrderReceiptEvent()
    }
}
