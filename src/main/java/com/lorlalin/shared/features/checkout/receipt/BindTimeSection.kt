/*
 * Binds the time row as a Binder function. Store state reaches the row through stateToView, and
 * row events flow back to the controller through two observers, one for router outputs and one for
 * store events.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Lambda
import app.wiring.Binder

/** Binds the time section of the receipt. */
internal class BindTimeSection(
    private val controller: OrderReceiptControllerImpl,
    private val lifecycleOwner: LifecycleOwner,
    private val transformer: OrderReceiptTimeTransformer,
    private val view: OrderReceiptRowView
) : Lambda<Unit>(1), (Binder) -> Unit {

    override fun invoke(binder: Binder) {
        // The state observer is registered first, before the row's event observers.
        controller.store.state().observe(lifecycleOwner, ReceiptRowObserver(transformer.stateToView, binder, view))
        view.observe(lifecycleOwner, TimeOutputObserver(transformer.viewEventToOutput, binder, controller))
        view.observe(lifecycleOwner, ReceiptDialogObserver(transformer.viewEventToStoreEvent, binder, controller))
    }
}
