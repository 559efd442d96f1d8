/*
 * Defines the renderer for the receipt's payment method section, whose model holds a title, an
 * optional amount, an order type, a card list and a visibility flag.
 */
package com.lorlalin.shared.features.checkout.receipt

import app.viewmodel.StateRenderer
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.presentation.widget.PaymentCardInfo

interface PaymentMethodViewTransformer :
    StateRenderer<PaymentMethodViewTransformer.PaymentMethodViewModel> {

    data class PaymentMethodViewModel(
        val title: CharSequence,
        val outAmount: Amount?,
        val orderType: OrderType,
        val cards: List<PaymentCardInfo>,
        val isVisible: Boolean
    )

    // The section's views draw the model in bindState
    fun bindState(state: Any?)

    /**
     * bindState takes Any?, so render passes its typed model through, and implementations must
     * check its type themselves.
     */
    override fun render(model: PaymentMethodViewModel) = bindState(model)
}
