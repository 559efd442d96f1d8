package com.lorlalin.shared.features.payments.add_credit_card

import com.lorlalin.shared.util.SingleEventLiveData

class AddCreditCardController(
    store: AddCreditCardViewModel,
    val navigator: Listener
) {
    /**
     * Exposed as the interface type, so callers see only the store contract.
     */
    val store: AddCreditCardStore = store

    val inputRelay = SingleEventLiveData<CardScanEvent>()

    // Pushes every input into the relay.
    val inputHandler: (CardScanEvent) -> Unit = { inputRelay.value = it }

    /**
     * Receives every output of the add-card flow.
     */
    interface Listener {
        val listOutput: (CreditCardEvent) -> Unit
    }
}
