/*
 * Forwards each action from the card programs list to the owner's controller store as the store
 * event of the same kind. The owner is taken as PaymentCardProgramsDependencies, which supplies
 * the controller.
 */
package com.lorlalin.shared.features.payments.cards.programs

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsContract.PaymentCardProgramsAction

/**
 * The card programs list's kind (28) of access_codes/list/ViewModelObserver, moved here as written:
 * a selected program or card list goes to the fragment's controller.
 */
class ProgramsActionObserver(val owner: Any?) : Observer<PaymentCardProgramsAction> {
    /**
     * The cast throws when owner is null or is not a PaymentCardProgramsDependencies, so the
     * observer must be built with such an owner.
     */
    override fun onChanged(t: PaymentCardProgramsAction) {
        (owner as PaymentCardProgramsDependencies).apply {
            // store() yields a function that takes the event; actions of any other kind match else
            // and send nothing.
            when (val action = t as PaymentCardProgramsAction?) {
                is PaymentCardProgramsAction.OnPaymentCardProgramSelectedEvent ->
                    controller.store()(
                        PaymentCardProgramsEvent.OnPaymentCardProgramSelectedEvent(
                            action.program
                        )
                    )
                is PaymentCardProgramsAction.OnCustomerCardSelectedEvent ->
                    controller.store()(
                        PaymentCardProgramsEvent.OnCustomerCardsSelectedEvent(
                            action.program,
                            action.cards
                        )
                    )
                else -> Unit
            }
        }
    }
}
