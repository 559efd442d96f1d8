/*
 * Renders mapped OrderItemsView.State values on tableView through the binder's renderModel; values
 * that the mapper turns into null are skipped.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class TableReferenceObserver<T>(
	private val mapper: (T) -> OrderItemsView.State?,
	private val dispatcher: Binder,
	private val tableView: OrderItemsView) : Observer<T> {
	override fun onChanged(it: T) {
		mapper(it)?.let {
			dispatcher.renderModel(it, tableView)
		}
	}
}
