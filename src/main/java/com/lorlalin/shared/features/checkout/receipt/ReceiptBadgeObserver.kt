/*
 * Renders payment method models from LiveData on the PaymentMethodViewTransformer through the
 * Binder, and ties an optional view's visibility to each model.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.view.View
import androidx.lifecycle.Observer
import com.lorlalin.shared.util.setVisibilityOr
import app.wiring.Binder

/**
 * Observer for receipt badge flows.
 */
internal class ReceiptBadgeObserver<T>(
    private val mapper: (T) -> PaymentMethodViewTransformer.PaymentMethodViewModel?,
    private val presenter: Binder,
    private val owner: PaymentMethodViewTransformer,
    private val view: View?
) : Observer<T> {

    override fun onChanged(t: T) {
        mapper(t)?.let { payload ->
            presenter.renderModel(payload, owner)
            // Runs after rendering and is given View.GONE and payload.isVisible; with a null view
            // only the render happens.
            view?.setVisibilityOr(View.GONE, payload.isVisible)
        }
    }
}
