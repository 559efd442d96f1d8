/*
 * Renders receipt message models on the OrderReceiptRowView through the Binder and ties an
 * optional view's visibility to each model's isVisible flag.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.view.View
import androidx.lifecycle.Observer
import com.lorlalin.shared.util.setVisibilityOr
import app.wiring.Binder

/**
 * Observer for receipt note flows.
 */
internal class ReceiptNoteObserver<T>(
    private val mapper: (T) -> OrderReceiptRowView.ReceiptMessageModel?,
    private val presenter: Binder,
    private val owner: OrderReceiptRowView,
    private val view: View?
) : Observer<T> {

    override fun onChanged(t: T) {
        mapper(t)?.let { payload ->
            presenter.renderModel(payload, owner)
            // Runs only after rendering, with View.GONE and payload.isVisible; a null view skips
            // this step.
            view?.setVisibilityOr(View.GONE, payload.isVisible)
        }
    }
}
