/*
 * Binds the location row as a Binder function. The controller's store state is rendered through
 * stateToView, and row events are mapped separately to router outputs and to store events.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Lambda
import app.wiring.Binder

/** Binds the location section of the receipt. */
internal class BindLocationSection(
    private val controller: OrderReceiptControllerImpl,
    private val lifecycleOwner: LifecycleOwner,
    private val transformer: OrderReceiptLocationTransformer,
    private val view: OrderReceiptRowView
) : Lambda<Unit>(1), (Binder) -> Unit {

    override fun invoke(binder: Binder) {
        controller.store.state().observe(lifecycleOwner, ReceiptMessageObserver(transformer.stateToView, binder, view))
        // Output and store-event observers are registered separately, and each receives its own
        // transformer mapping.
        view.observe(lifecycleOwner, ReceiptSectionObserver(transformer.viewEventToOutput, binder, controller))
        view.observe(lifecycleOwner, LocationStoreEventObserver(transformer.viewEventToStoreEvent, binder, controller))
    }
}
