/*
 * Maps each observed value to a CheckoutScreen2 effect and sends it through the binder to that
 * view's input; a null mapping sends nothing.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class InputObserver<T>(
	private val mapper: (T) -> CheckoutScreen2.CheckoutEffect?,
	private val dispatcher: Binder,
	private val quickOrderView: CheckoutScreen2) : Observer<T> {
	override fun onChanged(it: T) {
		mapper(it)?.let {
			dispatcher.sendOutput(it, quickOrderView.input)
		}
	}
}
