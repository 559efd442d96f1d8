package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.viewmodel.StateRenderer
import app.wiring.Binder

/*
 * The observers CheckoutControllerImpl binds for each section of the screen: the section's
 * transformer maps the store's state, the store's effects, the section's events or the
 * controller's inputs, and a null mapping is dropped.
 */

/** Renders each mapped state on the section's view. */
internal class CheckoutSectionStateObserver<T, M : Any>(
    private val mapper: (T) -> M?,
    private val binder: Binder,
    private val view: StateRenderer<in M>
) : Observer<T> {
    override fun onChanged(value: T) {
        mapper(value)?.let { binder.renderModel(it, view) }
    }
}

/** Sends each mapped output to the controller's output handler. */
internal class CheckoutSectionOutputObserver<T>(
    private val mapper: (T) -> CheckoutFlow.CheckoutOutput?,
    private val binder: Binder,
    private val controller: CheckoutControllerImpl
) : Observer<T> {
    override fun onChanged(value: T) {
        mapper(value)?.let { binder.sendOutput(it, controller.onEvent) }
    }
}

/** Dispatches each mapped event to the checkout store. */
internal class CheckoutSectionEventObserver<T>(
    private val mapper: (T) -> CheckoutContract.CheckoutEvent?,
    private val binder: Binder,
    private val controller: CheckoutControllerImpl
) : Observer<T> {
    override fun onChanged(value: T) {
        mapper(value)?.let { binder.dispatchEvent(it, controller.store) }
    }
}

/** Hands each mapped input to a view's input. */
internal class CheckoutSectionInputObserver<T, I>(
    private val mapper: (T) -> I?,
    private val input: (I) -> Unit
) : Observer<T> {
    override fun onChanged(value: T) {
        mapper(value)?.let(input)
    }
}
