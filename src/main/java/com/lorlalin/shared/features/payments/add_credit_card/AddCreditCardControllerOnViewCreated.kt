/*
 * Subscribes five observers, all tied to one lifecycle owner, when invoked with a binder: two on
 * the view, one on the controller's input relay, and one each on its store's effects and view
 * state. Each observer receives a mapping value and the binder, plus the controller for the first
 * four.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder

internal class AddCreditCardControllerOnViewCreated(
    private val view: AddCreditCardView,
    private val lifecycleOwner: LifecycleOwner,
    private val controller: AddCreditCardController,
) : (Binder) -> Unit {
    override fun invoke(p1: Binder) {
        view.observe(
            lifecycleOwner,
            CreditCardIntentRelay(
                addCreditCardViewEventToEvent,
                p1,
                controller,
            ),
        )
        view.observe(
            lifecycleOwner,
            CreditCardViewStateObserver(
                addCreditCardViewEventToOutput,
                p1,
                controller,
            ),
        )
        controller.inputRelay.observe(
            lifecycleOwner,
            CreditCardIntentObserver(
                addCreditCardInputToEvent,
                p1,
                controller,
            ),
        )
        controller.store.effects.observe(
            lifecycleOwner,
            CreditCardViewStateRelay(
                addCreditCardEffectToOutput,
                p1,
                controller,
            ),
        )
        // Store view state is observed for the view itself, so this observer gets the view rather
        // than the controller.
        controller.store.viewState.observe(
            lifecycleOwner,
            CreditCardModelObserver(
                addCreditCardViewStateToModel,
                p1,
                view,
            ),
        )
    }
}
