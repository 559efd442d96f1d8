/*
 * Renders the payment method section from store state alone. No view events are observed, so the
 * controller is used only to reach its store.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.view.View
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Lambda
import app.wiring.Binder

/** Binds the payment method section of the receipt; it only renders state. */
internal class BindPaymentMethodSection(
    private val controller: OrderReceiptControllerImpl,
    private val lifecycleOwner: LifecycleOwner,
    private val transformer: PaymentMethodStateTransformer,
    private val view: PaymentMethodViewTransformer,
    private val divider: View
) : Lambda<Unit>(1), (Binder) -> Unit {

    override fun invoke(binder: Binder) {
        // The divider goes to the same observer as the view, so both are driven by each state
        // emission.
        controller.store.state().observe(lifecycleOwner, ReceiptBadgeObserver(transformer.stateToView, binder, view, divider))
    }
}
