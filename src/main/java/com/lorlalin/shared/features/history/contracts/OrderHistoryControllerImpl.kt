/*
 * Connects the store, a view and the dependencies through LiveData observers tied to one lifecycle
 * owner. Values passed to input are held in a LiveData and fed to the store, view events reach
 * both the store and the output callback, store state drives the view, and store effects go to the
 * dependencies.
 */
package com.lorlalin.shared.features.history.contracts

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.lorlalin.shared.features.history.OrderHistoryStoreViewModel

class OrderHistoryControllerImpl(
    private val store: OrderHistoryStoreViewModel,
    private val binder: OrderHistoryContractFactory,
    private val bindings: HistoryFlow.Dependencies
) : HistoryFlow {

    private val viewState = MutableLiveData<HistoryFlow.Input>()

    override val input: (HistoryFlow.Input) -> Unit = { viewState.value = it }

    override fun attach(view: OrderHistoryMviViewImpl, lifecycleOwner: LifecycleOwner) {
        // Removing this owner's earlier observers first keeps a repeated attach from stacking
        // duplicate store observers.
        viewState.removeObservers(lifecycleOwner)
        store.effects.removeObservers(lifecycleOwner)
        store.viewState.removeObservers(lifecycleOwner)

        viewState.observe(lifecycleOwner, binder.createStoreBinding(store))
        view.observe(lifecycleOwner, binder.createFilterBinding(store))
        view.observe(lifecycleOwner, binder.createListBinding(bindings.output))
        store.viewState.observe(lifecycleOwner, binder.createViewBinding(view, bindings.getOrderStatusFormatter(), bindings.getResources()))
        store.effects.observe(lifecycleOwner, binder.createStoreInput(bindings))
    }

}
