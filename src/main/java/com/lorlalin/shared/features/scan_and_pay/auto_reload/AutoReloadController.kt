/*
 * Connects the auto-reload store, the setup view and an input relay through five observers, each
 * using one of the transformer's mappings. Store view state is rendered into the view. View events
 * go either to the store as events or to the dialog output. Relayed inputs are mapped with
 * inputToEvent, and store effects go to the dialog output.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.util.SingleEventLiveData
import app.wiring.DefaultBinder as BindingScope

class AutoReloadController(store: AutoReloadViewModel, val transformer: SetupAutoReloadTransformer, val dialogController: AutoReloadView.AutoReloadOutputs): AutoReloadView {
    val store: AutoReloadContract = store
    /**
     * Inputs only land in the relay here. The observer that bindTo places on the relay is what
     * maps them onward.
     */
    override val input: (AutoReloadView.AutoReloadInput) -> Unit = {
        outputRelay.value = it
    }
    private val outputRelay = SingleEventLiveData<AutoReloadView.AutoReloadInput>()

    override fun bind(owner: LifecycleOwner, impl: SetupAutoReloadViewImpl) {
        val onViewCreated: BindingScope.() -> Unit = {
            bindTo(owner, this@AutoReloadController, impl)
        }
        // Runs the wiring in a new binding scope. Each call to bind therefore registers another
        // full set of observers.
        onViewCreated(BindingScope())
    }

    // Wires the store, the view and the inputs together through the transformer's mappings.
    private fun BindingScope.bindTo(owner: LifecycleOwner, controller: AutoReloadController, view: SetupAutoReloadViewImpl) {
        controller.store.viewState.observe(owner, ModelObserver(transformer.viewStateToModel, this, view))
        view.observe(owner, ConfirmObserver(transformer.viewEventToEvent, this, controller))
        view.observe(owner, AmountObserver(transformer.viewEventToOutput, this, controller))
        outputRelay.observe(owner, AutoReloadObserver(transformer.inputToEvent, this, controller))
        controller.store.effects.observe(owner, CurrencyObserver(transformer.effectToOutput, this, controller))
    }
}
