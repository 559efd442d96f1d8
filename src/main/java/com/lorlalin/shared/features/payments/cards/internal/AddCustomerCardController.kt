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
