package com.lorlalin.shared.features.scan_and_pay.auto_reload

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.util.SingleEventLiveData
import wiring.BindingScope

class AutoReloadController(store: AutoReloadViewModel, val transformer: SetupAutoReloadTransformer, val dialogController: AutoReloadView.SetupAutoReloadWidget): AutoReloadView {
    val store: AutoReloadContract = store
    /**
     * The lambda reads outputRelay only when called, so it must not run before construction
     * finishes.
     */
    override val input: (AutoReloadView.SetupAutoReloadInput) -> Unit = {
        outputRelay.value = it
    }
    private val outputRelay = SingleEventLiveData<AutoReloadView.SetupAutoReloadInput>()

    override fun bind(owner: LifecycleOwner, impl: SetupAutoReloadViewImpl) {
        val onViewCreated: BindingScope.() -> Unit = {
            bindTo(owner, this@AutoReloadController, impl)
        }
        // Runs the binding at once in a fresh BindingScope on every bind call.
        onViewCreated(BindingScope())
    }
}
