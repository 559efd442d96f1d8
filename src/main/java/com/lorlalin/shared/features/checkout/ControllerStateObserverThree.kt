/*
 * Observer that turns a stream of values into checkout events and dispatches them on the
 * controller's store.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class ControllerStateObserverThree<T>(
	private val mapper: (T) -> CheckoutContract.CheckoutEvent?,
	private val dispatcher: Binder,
	private val controller: CheckoutControllerImpl
	) : Observer<T> {
	override fun onChanged(it: T) {
		mapper(it)?.let {
			// controller.store is read on each change rather than captured when the observer is
			// built.
			dispatcher.dispatchEvent(it, controller.store)
		}
	}
}
