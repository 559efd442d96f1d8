/*
 * Describes the screen's view model contract. ViewState holds one holder per payment card program,
 * each paired with that program's customer cards or null. The two actions are the choices a user
 * can make from that list: a program alone, or a program together with its cards.
 */
package com.lorlalin.shared.features.payments.cards.programs

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CustomerCard
import app.viewmodel.ViewModelContract

interface PaymentCardProgramsContract : ViewModelContract<PaymentCardProgramsContract.ViewState, PaymentCardProgramsContract.PaymentCardProgramsAction> {

    /**
     * cards is nullable, and PaymentCardProgramsRenderer treats both null and an empty list as
     * having no cards.
     */
    data class PaymentCardProgramsViewDataHolder(
        val paymentCardProgram: PaymentCardProgram,
        val cards: List<CustomerCard>?
    )

    sealed class PaymentCardProgramsAction {
        data class OnPaymentCardProgramSelectedEvent(val program: PaymentCardProgram) : PaymentCardProgramsAction()
        data class OnCustomerCardSelectedEvent(val program: PaymentCardProgram, val cards: List<CustomerCard>) : PaymentCardProgramsAction()
    }

    data class ViewState(
        val data: List<PaymentCardProgramsViewDataHolder> = listOf()
    )
}
