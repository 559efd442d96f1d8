package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.checkout.CheckoutScreen2 as CheckoutView

internal class InputObserver<T>(
	private val mapper: (T) -> CheckoutView.CheckoutEffect?,
	private val dispatcher: Binder,
	private val quickOrderView: CheckoutView) : Observer<T> {
	override fun onChanged(it: T) {
		// Effects go to quickOrderView.input only when mapper yields one; null is ignored.
		mapper(it)?.let {
			dispatcher.sendOutput(it, quickOrderView.input)
		}
	}
}
