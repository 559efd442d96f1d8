package com.lorlalin.shared.features.payments.add_credit_card

import androidx.lifecycle.LifecycleOwner
import app.wiring.DefaultBinder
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

    // What the dialog hands in (a scanned card): into the relay, as inputHandler
    val input: (CardScanEvent) -> Unit = AddCreditCardControllerInput(inputRelay)

    // Links the view, the store and the navigator for the view's lifetime
    fun onViewCreated(view: AddCreditCardView, lifecycleOwner: LifecycleOwner) =
        AddCreditCardControllerOnViewCreated(view, lifecycleOwner, this)(DefaultBinder())

    /**
     * Receives every output of the add-card flow.
     */
    interface Listener {
        val listOutput: (CreditCardEvent) -> Unit

        // The name the controller's observers hand outputs to
        val handler: (CreditCardEvent) -> Unit get() = listOutput
    }
}
