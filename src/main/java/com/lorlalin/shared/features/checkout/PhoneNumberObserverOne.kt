/*
 * Observer that converts changes into checkout outputs and delivers each non-null one to the
 * controller's onEvent target with sendOutput.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class PhoneNumberObserverOne<T>(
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
