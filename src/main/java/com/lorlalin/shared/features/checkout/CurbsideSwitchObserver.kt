package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.functions.Function1
import app.wiring.Binder

/**
 * Maps each observed value and, when the result is not null, passes it together with
 * the controller's event handler to the binder.
 *
 * @see Observer
 */
public class CurbsideSwitchObserver<T>(
    private val viewModel: Function1<T, Any?>,
    private val eventHandler: Binder,
    private val controller: CheckoutControllerImpl
) : Observer<T> {

    override fun onChanged(t: T) {
        viewModel.invoke(t)?.let {
            // A non-null result that is not a CheckoutOutput throws ClassCastException here, and a
            // null result sends nothing.
            val eventOutput: CheckoutFlow.CheckoutOutput = it as CheckoutFlow.CheckoutOutput
            eventHandler.sendOutput(eventOutput, controller.onEvent)
        }
    }
}
