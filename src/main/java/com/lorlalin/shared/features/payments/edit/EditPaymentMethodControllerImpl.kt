package com.lorlalin.shared.features.payments.edit

import com.lorlalin.shared.util.SingleEventLiveData

internal class EditPaymentMethodControllerImpl(
    val store: EditPaymentMethodViewModel,
    val navigator: EditPaymentMethodNavigator,
    val controller: EffectHandlerProvider
) {

    /**
     * Every value passed to input is set on this queue, which observers read as store inputs.
     */
    val eventQueue = SingleEventLiveData<StoreInput>()

    // Forwards each input to the event queue.
    val input: (StoreInput) -> Unit = { eventQueue.setValue(it) }
}

// The name the observers read the controller under.
internal typealias EditPaymentMethodBinding = EditPaymentMethodControllerImpl
