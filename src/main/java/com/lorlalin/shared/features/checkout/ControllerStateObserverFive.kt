/*
 * Observer that maps each new value to a checkout event and dispatches it to the controller's
 * store; null results are dropped.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class ControllerStateObserverFive<T>(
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
