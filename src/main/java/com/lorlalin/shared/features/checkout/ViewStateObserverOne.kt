/*
 * Maps each observed value to a CheckoutOrderItemList and renders it through the binder on the
 * CheckoutOrderItemListContract target; a null result renders nothing.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class ViewStateObserverOne<T>(
	private val mapper: (T) -> CheckoutOrderItemListContract.CheckoutOrderItemList?,
	private val dispatcher: Binder,
	private val viewState: CheckoutOrderItemListContract) : Observer<T> {
	override fun onChanged(it: T) {
		mapper(it)?.let {
			dispatcher.renderModel(it, viewState)
		}
	}
}
