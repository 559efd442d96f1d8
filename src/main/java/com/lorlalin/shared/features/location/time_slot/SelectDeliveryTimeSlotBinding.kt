package com.lorlalin.shared.features.location.time_slot

import androidx.lifecycle.LifecycleOwner
import wireable.LiveDataWireable
import app.wiring.Binder

/**
 * Wires five sources to the binder, all observed with the same lifecycleOwner.
 */
internal class SelectDeliveryTimeSlotBinding(
    private val impl: SelectDeliveryTimeSlotControllerImpl,
    private val lifecycleOwner: LifecycleOwner,
    private val view: SelectDeliveryTimeSlotViewImpl,
) : Function1<Binder, Unit>
{
    override fun invoke(binder: Binder) {
        impl.state.observe(
            lifecycleOwner,
            EventForwarderA(
                impl.transformer.eventMapper,
                binder,
                impl,
            ),
        )
        (view as LiveDataWireable).observe3(
            lifecycleOwner,
            CommandForwarderB(
                impl.transformer.commandMapper,
                binder,
                impl,
            ),
        )
        (view as LiveDataWireable).observe3(
            lifecycleOwner,
            EventForwarderB(
                impl.transformer.eventMapper2,
                binder,
                impl,
            ),
        )
        impl.store.effects.observe(
            lifecycleOwner,
            CommandForwarderA(
                impl.transformer.commandMapper2,
                binder,
                impl,
            ),
        )
        // View state goes to the view through effectMapper. The other forwarders receive impl
        // instead.
        impl.store.viewState.observe(
            lifecycleOwner,
            EffectForwarder<TimeSlotEvent, TimeSlotViewState, TimeSlotUiAction, SelectDeliveryTimeSlotViewImpl>(
                impl.transformer.effectMapper,
                binder,
                view,
            ),
        )
    }
}
