/*
 * Connects the view, the controller and its store through a Binder once the view exists. Five
 * observers are registered against the given lifecycle owner: two on the view, one on the
 * controller's resultHolder, and one each on the store's viewState and effects. Each observer
 * receives the matching transformer function and the binder, plus the controller, except the view
 * state observer, which receives the view.
 */
package com.lorlalin.shared.features.payments

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder
import kotlin.Unit

internal class ViewCreatedBinder(
    private val paymentMethodsView: PaymentMethodsContract,
    private val lifecycleOwner: LifecycleOwner,
    private val controller: PaymentMethodsControllerImpl
): (Binder) -> Unit {
    override fun invoke(binder: Binder) {
        paymentMethodsView.observe(lifecycleOwner, PaymentsEventObserver(controller.transformer.viewEventToEvent, binder, controller))

        paymentMethodsView.observe(lifecycleOwner, PaymentInputObserver(controller.transformer.viewEventToOutput, binder, controller))

        controller.resultHolder.observe(lifecycleOwner, PaymentsStateObserver(controller.transformer.inputToEvent, binder, controller))

        controller.store.viewState.observe(lifecycleOwner, PaymentMethodSelectionObserver(controller.transformer.viewStateToModel, binder, paymentMethodsView))
        controller.store.effects.observe(lifecycleOwner, PaymentInputRetryObserver(controller.transformer.effectToOutput, binder, controller))
    }
}
