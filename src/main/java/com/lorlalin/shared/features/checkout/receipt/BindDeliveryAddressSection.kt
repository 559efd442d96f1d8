/*
 * Wires the delivery address row as a Binder function. Store state goes through the transformer's
 * stateToView into the row and divider. Row events go to the controller through two observers: one
 * for router outputs and one for store events.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.view.View
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Lambda
import app.wiring.Binder

/** Binds the delivery address section of the receipt. */
internal class BindDeliveryAddressSection(
    private val controller: OrderReceiptControllerImpl,
    private val lifecycleOwner: LifecycleOwner,
    private val transformer: OrderReceiptDeliveryAddressTransformer,
    private val view: OrderReceiptRowView,
    private val divider: View
) : Lambda<Unit>(1), (Binder) -> Unit {

    override fun invoke(binder: Binder) {
        // A null state yields a null row model from stateToView, so this observer can be handed
        // null.
        controller.store.state().observe(lifecycleOwner, ReceiptNoteObserver(transformer.stateToView, binder, view, divider))
        view.observe(lifecycleOwner, DeliveryAddressOutputObserver(transformer.viewEventToOutput, binder, controller))
        view.observe(lifecycleOwner, ReceiptSummaryObserver(transformer.viewEventToStoreEvent, binder, controller))
    }
}
