package com.lorlalin.shared.features.location.time_slot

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
}
