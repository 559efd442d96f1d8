/*
 * Defines a receipt message row: its model carries a title, message texts, an optional icon and a
 * visibility flag, and its one event reports that the message was dismissed.
 */
package com.lorlalin.shared.features.checkout.receipt

import app.viewmodel.ViewModelContract

interface OrderReceiptRowView :
    ViewModelContract<OrderReceiptRowView.ReceiptMessageModel, OrderReceiptRowView.ReceiptMessageEvent> {

    sealed class ReceiptMessageEvent {
        object ReceiptMessageDismissed: ReceiptMessageEvent()
    }
    /**
     * By default the second message line is empty, there is no icon, and the row is visible; the
     * secondary constructor sets only the title, the message and the visibility.
     */
    data class ReceiptMessageModel(
        val title: CharSequence,
        val message: CharSequence,
        val message2: CharSequence = "",
        val iconResId: Int? = null,
        val isVisible: Boolean = true
    ) {
        // A label-and-value row (the receipt's order id)
        constructor(label: CharSequence, value: CharSequence, showRowView: Boolean) : this(label, value, isVisible = showRowView)
    }
}
