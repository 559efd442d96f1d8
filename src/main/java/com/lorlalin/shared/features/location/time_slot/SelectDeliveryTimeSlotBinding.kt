/*
 * Connects the controller, its store and the view for one lifecycle owner once a binder is
 * supplied. It registers five observers: controller events, two view streams, store effects and
 * store view state. Each observer is handed to a forwarder along with the matching transformer
 * function and the binder. Every observe call receives lifecycleOwner.
 */
package com.lorlalin.shared.features.location.time_slot

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder

internal class SelectDeliveryTimeSlotBinding(
    private val impl: SelectDeliveryTimeSlotControllerImpl,
    private val lifecycleOwner: LifecycleOwner,
    private val view: SelectDeliveryTimeSlotViewImpl,
) : Function1<Binder, Unit>
{
    override fun invoke(binder: Binder) {
        // Events pushed through the controller's input arrive here and are mapped by
        // inputToStoreEvent.
        impl.state.observe(
            lifecycleOwner,
            EventForwarderA(
                impl.transformer.inputToStoreEvent,
                binder,
                impl,
            ),
        )
        // The view is observed twice: this observer maps its events to outputs, and the next one
        // maps them to store events.
        view.observe(
            lifecycleOwner,
            CommandForwarderB(
                impl.transformer.viewEventToOutput,
                binder,
                impl,
            ),
        )
        view.observe(
            lifecycleOwner,
            EventForwarderB(
                impl.transformer.viewEventToStoreEvent,
                binder,
                impl,
            ),
        )
        // Store effects become outputs through effectToOutput.
        impl.store.effects.observe(
            lifecycleOwner,
            CommandForwarderA(
                impl.transformer.effectToOutput,
                binder,
                impl,
            ),
        )
        // This is the only forwarder that gets the view instead of the controller, and it is typed
        // with DeliveryTimeSlotState.
        impl.store.viewState.observe(
            lifecycleOwner,
            EffectForwarder<DeliveryTimeSlotState>(
                impl.transformer.storeStateToViewState,
                binder,
                view,
            ),
        )
    }
}
