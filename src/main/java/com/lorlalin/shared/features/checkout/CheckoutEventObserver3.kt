package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.functions.Function1
import app.wiring.Binder

/**
 * Maps each observed value and, when the result is not null, dispatches it as a checkout
 * event to the controller's store through the binder.
 *
 * @see Observer
 */
public class CheckoutEventObserver3<T>(
    private val viewModel: Function1<T, Any?>,
    private val eventHandler: Binder,
    private val controller: CheckoutControllerImpl
) : Observer<T> {

    override fun onChanged(t: T) {
        viewModel.invoke(t)?.let {
            // Events go to controller.store. A non-null result that is not a CheckoutEvent throws
            // ClassCastException, and a null result dispatches nothing.
            val eventOutput: CheckoutContract.CheckoutEvent = it as CheckoutContract.CheckoutEvent
            eventHandler.dispatchEvent(eventOutput, controller.store)
        }
    }
}
