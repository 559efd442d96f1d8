/*
 * Events the store function from PaymentCardProgramsStoreProvider consumes. They take the same
 * form as the contract's actions: a program alone, or a program with its selected cards.
 */
package com.lorlalin.shared.features.payments.cards.programs

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CustomerCard

sealed class PaymentCardProgramsEvent {
    data class OnPaymentCardProgramSelectedEvent(val program: PaymentCardProgram) : PaymentCardProgramsEvent()
    data class OnCustomerCardsSelectedEvent(val program: PaymentCardProgram, val cards: List<CustomerCard>) : PaymentCardProgramsEvent()
}
