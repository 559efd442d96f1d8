/*
 * Connects a help screen for one lifecycle owner: store view states are transformed for the view,
 * store effects are transformed into output, and view events are transformed into store events.
 */
package com.lorlalin.shared.features.help

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.help.view.HelpView
import app.wiring.Binder

internal class BindViewAction(
    private val binding: HelpBinding,
    private val lifecycleOwner: LifecycleOwner,
    private val view: HelpView,
    private val flowData: HelpFlowData
) : (Binder) -> Unit {
    override fun invoke(binder: Binder) {
        with(binding) {
            store.viewState.observe(lifecycleOwner, ViewObserver(transformer.storeToViewState, binder, view))
            store.effects.observe(lifecycleOwner, EffectObserver(transformer.storeEffectToOutput, binder, this))
            view.observe(lifecycleOwner, StateObserver(transformer.rateViewToEvent, binder, this))
            // Sent only after all three observers are attached, so that the store learns the
            // screen exists and which flow data it was opened with.
            store.handleEvent(HelpContract.HelpEvent.ViewCreatedEvent(flowData))
        }
    }
}
