/*
 * Connects the dispute view directly to the controller with no transformer. Store state reaches
 * the view through one observer, and view events return to the controller through another.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Lambda
import app.wiring.Binder

/** Binds the dispute section of the receipt without a transformer. */
internal class BindDisputeSection(
    private val controller: OrderReceiptControllerImpl,
    private val lifecycleOwner: LifecycleOwner,
    private val view: DisputeContract
) : Lambda<Unit>(1), (Binder) -> Unit {

    override fun invoke(binder: Binder) {
        controller.store.state().observe(lifecycleOwner, ReceiptDetailObserver(view))
        view.observe(lifecycleOwner, ReceiptEventObserver(controller))
    }
}
