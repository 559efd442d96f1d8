/*
 * Forwards observed values to the checkout controller: mapper turns each one into an event, and a
 * null result means nothing is dispatched.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class ControllerStateObserverOne<T>(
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
