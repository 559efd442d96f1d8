package com.lorlalin.shared.features.location.time_slot

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder
import com.lorlalin.shared.util.SingleEventLiveData

class SelectDeliveryTimeSlotControllerImpl(
    val store: SelectDeliveryTimeSlotViewModel,
    val transformer: SelectDeliveryTimeSlotTransformer,
    val navigator: TimeSlotStateSource,
) {
    /**
     * SelectDeliveryTimeSlotBinding observes this and forwards each event through
     * transformer.eventMapper.
     */
    val state = SingleEventLiveData<TimeSlotEvent>()

    // Pushes incoming events into [state]
    val input: (TimeSlotEvent) -> Unit = state::setValue

    // The wiring of the store, the view and the navigator for one view lifecycle, run with a binder.
    fun onCreateView(lifecycleOwner: LifecycleOwner, view: SelectDeliveryTimeSlotViewImpl): (Binder) -> Unit =
        SelectDeliveryTimeSlotBinding(this, lifecycleOwner, view)
}
