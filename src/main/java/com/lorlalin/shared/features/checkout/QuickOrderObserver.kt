/*
 * Maps each observed value to a CheckoutScreen2 model and has the binder render it on the
 * quick-order view; null models are not rendered.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class QuickOrderObserver<T>(
	private val mapper: (T) -> CheckoutScreen2.Model?,
	private val dispatcher: Binder,
	private val quickOrderView: CheckoutScreen2) : Observer<T> {
	override fun onChanged(it: T) {
		mapper(it)?.let {
			dispatcher.renderModel(it, quickOrderView)
		}
	}
}
