/*
 * Maps each observed value to a CheckoutOutput and sends it through the binder to
 * controller.onEvent, skipping values the mapper turns into null.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class PhoneNumberObserverFour<T>(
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
