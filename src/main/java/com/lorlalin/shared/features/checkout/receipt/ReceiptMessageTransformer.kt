package com.lorlalin.shared.features.checkout.receipt

import app.viewmodel.ViewModelContract

interface ReceiptMessageTransformer :
    ViewModelContract<ReceiptMessageTransformer.Model, ReceiptMessageTransformer.ReceiptMessageEvent> {

    sealed class ReceiptMessageEvent {
        object ReceiptMessageDismissed: ReceiptMessageEvent()
    }
    /**
     * Model for the receipt message. message2 defaults to empty and isVisible defaults to true.
     */
    data class Model(
        val title: CharSequence,
        val message: CharSequence,
        val message2: CharSequence = "",
        val iconResId: Int? = null,
        val isVisible: Boolean = true
    )
}
