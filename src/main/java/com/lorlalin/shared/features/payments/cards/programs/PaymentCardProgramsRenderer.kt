/*
 * Turns a click on a program row into a contract action and hands it to the view. It does this by
 * setting the view's outputs value and calling its optional output listener.
 */
package com.lorlalin.shared.features.payments.cards.programs

import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsContract.PaymentCardProgramsAction.OnCustomerCardSelectedEvent
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsContract.PaymentCardProgramsAction.OnPaymentCardProgramSelectedEvent
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsContract.PaymentCardProgramsViewDataHolder

class PaymentCardProgramsRenderer(
    private val view: PaymentCardProgramViewImpl
) : PaymentCardProgramsAdapter.OnItemClickListener {

    override fun onItemClick(dataHolder: PaymentCardProgramsViewDataHolder) {
        val cards = dataHolder.cards

        // Only a non-empty card list yields OnCustomerCardSelectedEvent. For example, a holder
        // with null cards or an empty list sends OnPaymentCardProgramSelectedEvent.
        val action = if (cards != null && cards.isNotEmpty())
            OnCustomerCardSelectedEvent(dataHolder.paymentCardProgram, cards)
        else
            OnPaymentCardProgramSelectedEvent(dataHolder.paymentCardProgram)

        // Observers of outputs get the action first, and the listener is invoked only when one is
        // set.
        view.apply {
            outputs.setValue(action)
            outputListener?.invoke(action)
        }
    }
}
