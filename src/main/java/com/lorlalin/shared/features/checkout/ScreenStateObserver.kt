/*
 * Maps each observed value to a CheckoutScreen.ScreenState and renders it on the screen through
 * the binder; a null state renders nothing.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class ScreenStateObserver<T>(
	private val mapper: (T) -> CheckoutScreen.ScreenState?,
	private val dispatcher: Binder,
	private val screen: CheckoutScreen) : Observer<T> {
	override fun onChanged(it: T) {
		mapper(it)?.let {
			dispatcher.renderModel(it, screen)
		}
	}
}
