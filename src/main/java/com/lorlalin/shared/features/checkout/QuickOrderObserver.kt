package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.checkout.CheckoutScreen2 as CheckoutView

internal class QuickOrderObserver<T>(
	private val mapper: (T) -> CheckoutView.Model?,
	private val dispatcher: Binder,
	private val quickOrderView: CheckoutView) : Observer<T> {
	override fun onChanged(it: T) {
		// A null model from mapper skips rendering; the view keeps its previous model.
		mapper(it)?.let {
			dispatcher.renderModel(it, quickOrderView)
		}
	}
}
