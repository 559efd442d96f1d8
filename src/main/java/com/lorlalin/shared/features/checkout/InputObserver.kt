package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class InputObserver<T>(
	private val mapper: (T) -> CheckoutView.CheckoutEffect?,
	private val dispatcher: Binder Unit>,
	private val quickOrderView: CheckoutView) : Observer<T> {
	override fun onChanged(it: T) {
		// Effects go to quickOrderView.input only when mapper yields one; null is ignored.
		mapper(it)?.let {
			dispatcher.sendOutput(it, quickOrderView.input)
		}
	}
}
