/*
 * Renders the payment summary from store state alone. No view events are observed, so nothing
 * flows back to the controller from this section.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Lambda
import app.wiring.Binder

/** Binds the payment summary of the receipt; it only renders state. */
internal class BindPaymentSummarySection(
    private val controller: OrderReceiptControllerImpl,
    private val lifecycleOwner: LifecycleOwner,
    private val transformer: OrderReceiptPaymentSummaryTransformer,
    private val view: OrderReceiptPaymentSummaryView
) : Lambda<Unit>(1), (Binder) -> Unit {

    override fun invoke(binder: Binder) {
        // The observer gets stateToView and the binder alongside the summary view.
        controller.store.state().observe(lifecycleOwner, ReceiptHeaderObserver(transformer.stateToView, binder, view))
    }
}
