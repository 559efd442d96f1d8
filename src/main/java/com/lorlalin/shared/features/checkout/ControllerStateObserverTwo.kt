/*
 * Mapped events reach the controller's store through the binder's dispatchEvent; a mapper that
 * returns null makes that change a no-op.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class ControllerStateObserverTwo<T>(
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
