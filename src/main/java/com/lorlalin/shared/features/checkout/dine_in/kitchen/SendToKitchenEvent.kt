package com.lorlalin.shared.features.checkout.dine_in.kitchen

import com.lorlalin.shared.data.dataSource.order.OrderItem

sealed class SendToKitchenEvent {
    data class OnInit(
        val flowData: SendToKitchenFlowData,
    ) : SendToKitchenEvent()

    object OnBack : SendToKitchenEvent()

    object OnCheckout : SendToKitchenEvent()

    object OnConfirm : SendToKitchenEvent()

    /**
     * Removal and reorder events carry the data-layer OrderItem, while the state lists
     * CheckoutOrderItem.
     */
    data class OnRemoveMenuItemEvent(
        val item: OrderItem,
    ) : SendToKitchenEvent()

    data class OnReorderMenuItemEvent(
        val item: OrderItem,
    ) : SendToKitchenEvent()

    object AcceptedTermsAndConditionsResult : SendToKitchenEvent()

    // The results of the screens the dialog opens (add more items, customize an item): the basket
    // subscription brings their changes.
    object InvoiceDetailsFlowResult : SendToKitchenEvent()

    object InvoiceDetailsFlowCancelled : SendToKitchenEvent()
}
