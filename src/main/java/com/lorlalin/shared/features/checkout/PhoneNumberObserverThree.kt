/*
 * Relays observed values to controller.onEvent as a CheckoutOutput; onEvent is read on each
 * change, and a null mapping is ignored.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class PhoneNumberObserverThree<T>(
	private val mapper: (T) -> CheckoutFlow.CheckoutOutput?,
	private val dispatcher: Binder,
	private val controller: CheckoutControllerImpl
	) : Observer<T> {
	override fun onChanged(it: T) {
		mapper(it)?.let {
			dispatcher.sendOutput(it, controller.onEvent)
		}
	}
}
