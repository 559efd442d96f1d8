/*
 * Observer whose mapper builds a PaymentListViewState from each change; the binder renders
 * non-null states on the PaymentListView widget, and null ones are dropped.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import com.lorlalin.shared.presentation.widget.PaymentListView
import app.wiring.Binder

internal class WidgetEventObserver<T>(
	private val mapper: (T) -> PaymentListView.PaymentListViewState?,
	private val dispatcher: Binder,
	private val widget: PaymentListView) : Observer<T> {
	override fun onChanged(it: T) {
		mapper(it)?.let {
			dispatcher.renderModel(it, widget)
		}
	}
}
