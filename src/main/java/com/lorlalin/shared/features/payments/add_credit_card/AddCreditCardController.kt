package com.lorlalin.shared.features.payments.add_credit_card

import com.lorlalin.shared.util.SingleEventLiveData

class AddCreditCardController(
    store: AddCreditCardStoreImpl,
    val navigator: ControllerListener
) {
    /**
     * Exposed as the interface type, so callers see only the store contract.
     */
    val store: AddCreditCardStore = store

    val inputRelay = SingleEventLiveData<CreditCardInput>()

    // Pushes every input into the relay.
    val inputHandler: (CreditCardInput) -> Unit = { inputRelay.value = it }
}
