package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Lambda
import app.wiring.Binder

/**
 * Binds the receipt screen: store state and news go to the view and router,
 * view events go back to the router and the store.
 */
internal class BindReceiptView(
    private val controller: OrderReceiptControllerImpl,
    private val lifecycleOwner: LifecycleOwner,
    view: OrderReceiptViewImpl
) : Lambda<Unit>(1), (Binder) -> Unit {

    /**
     * Held as the ReceiptContract interface, so the observers below only see that contract.
     */
    private val view: ReceiptContract = view

    override fun invoke(binder: Binder) {
        controller.store.state().observe(lifecycleOwner, ReceiptLineItemsObserver(controller.receiptTransformer.stateToView, binder, view))
        controller.store.news().observe(lifecycleOwner, ReceiptTotalsObserver(controller.receiptTransformer.effectToOutput, binder, controller))
        // The view's events are observed twice: this observer maps them to router output, the next
        // one maps them to store events.
        view.observe(lifecycleOwner, ReceiptTaxesObserver(controller.receiptTransformer.viewEventToOutput, binder, controller))
        view.observe(lifecycleOwner, ReceiptDetailsObserver(controller.receiptTransformer.viewEventToStoreEvent, binder, controller))
    }
}
