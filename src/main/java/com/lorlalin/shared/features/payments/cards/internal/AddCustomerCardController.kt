package com.lorlalin.shared.features.payments.cards.internal

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.util.SingleEventLiveData

/**
 * Connects a CardsView, a CardsViewModel and an OutputListener for one lifecycle owner.
 */
internal class AddCustomerCardController(
        private val listener: OutputListener,
        private val store: CardsViewModel
) {
    private val _inputState = SingleEventLiveData<CardScanEvent>()

    val input: (CardScanEvent) -> Unit = {
        _inputState.value = it
    }

    fun bind(view: CardsView?, lifecycleOwner: LifecycleOwner) {
        // Existing observers are removed first, so binding again with the same owner does not
        // deliver each state or effect twice.
        store.effects.removeObservers(lifecycleOwner)
        val viewStateLiveData = store.viewState
        viewStateLiveData.removeObservers(lifecycleOwner)

        // With a null view, inputs and states are dropped and no view events reach the store.
        _inputState.observe(lifecycleOwner) { view?.onInput(it) }
        viewStateLiveData.observe(lifecycleOwner) { view?.render(it) }
        store.effects.observe(lifecycleOwner) { listener.listOutput(it) }
        view?.observe(lifecycleOwner) { store.handleEvent(it) }
    }
}

// The controller's links, each in the form its receiver takes: a scanned number fills the field, the
// store's state renders as the view's, its effects go out as outputs, a register action is the store's event
private fun CardsView.onInput(input: CardScanEvent) = when (input) {
    is CardScanEvent.OnCardNumberScanned -> setCardNumber(input.cardNumber)
}

private fun CardsView.render(state: CardsViewState) =
    render(CardsView.CardsViewState(state.isLoading, state.paymentCardProgram, state.forceToGenerate, state.customer))

private fun OutputListener.listOutput(effect: CardsEffect) = listOutput(
    when (effect) {
        is CardsEffect.ErrorEffect -> CardsOutput.ErrorOutput(effect.message)
        is CardsEffect.CustomerCardAddedEffect -> CardsOutput.CustomerCardAddedOutput(effect.card)
        // A lost connection: the fragment answers Completed with the no-internet dialog
        CardsEffect.Dismissed -> CardsOutput.Completed
    }
)

private fun CardsViewModel.handleEvent(action: CardsView.CardsAction) {
    if (action is CardsView.CardsAction.AddCustomerCardAction) {
        handleEvent(CardsEvent.AddCustomerCardEvent(action.cardholderData, action.setPassword))
    }
}
