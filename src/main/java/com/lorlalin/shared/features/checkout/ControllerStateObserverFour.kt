/*
 * Maps each observed value to a CheckoutEvent and, when the mapper returns non-null, dispatches it
 * through the binder to controller.store.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class ControllerStateObserverFour<T>(
	private val mapper: (T) -> CheckoutContract.CheckoutEvent?,
	private val dispatcher: Binder,
	private val controller: CheckoutControllerImpl
	) : Observer<T> {
	override fun onChanged(it: T) {
		mapper(it)?.let {
			dispatcher.dispatchEvent(it, controller.store)
		}
	}
}
