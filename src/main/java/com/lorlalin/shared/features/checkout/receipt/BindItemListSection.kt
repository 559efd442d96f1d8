/*
 * Binds the item list as a Binder function. The transformer's stateToView maps store state for the
 * view. View events are split by two observers into router outputs and store events, and each of
 * those observers is given the binder and controller.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Lambda
import app.wiring.Binder

/** Binds the ordered items list of the receipt. */
internal class BindItemListSection(
    private val controller: OrderReceiptControllerImpl,
    private val lifecycleOwner: LifecycleOwner,
    private val transformer: OrderReceiptItemListTransformer,
    private val view: OrderReceiptContract
) : Lambda<Unit>(1), (Binder) -> Unit {

    override fun invoke(binder: Binder) {
        controller.store.state().observe(lifecycleOwner, ReceiptFooterObserver(transformer.stateToView, binder, view))
        // Both event observers subscribe to the same view, so every view event is offered to each
        // mapping.
        view.observe(lifecycleOwner, ReceiptPriceObserver(transformer.viewEventToOutput, binder, controller))
        view.observe(lifecycleOwner, ReceiptStatusObserver(transformer.viewEventToStoreEvent, binder, controller))
    }
}
