/*
 * Connects the edit screen's four streams under one lifecycle owner and one binder. View events
 * become store events, queued controller input becomes store events, store effects become
 * controller output, and store view state is mapped to a model for the view. The controller's
 * navigator supplies every mapping function, so this block only pairs each source with its
 * observer.
 */
package com.lorlalin.shared.features.payments.edit

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder

/**
 * Built and invoked once per view in the dialog's onViewCreated, with the view's lifecycle owner.
 */
internal class EditPaymentMethodBindBlock(
    private val view: EditPaymentMethodView,
    private val lifecycleOwner: LifecycleOwner,
    private val controller: EditPaymentMethodControllerImpl
) : (Binder) -> Unit {
    override fun invoke(binder: Binder) {
        // view events -> store events
        val mapper1 = controller.navigator.viewEventToEvent
        val observer2 = StoreEventObserver<EditPaymentMethodView.ViewEffect>(mapper1, binder, controller)
        view.observe(lifecycleOwner, observer2)
        // controller input -> store events
        val observer3 = InputEventObserver(controller.navigator.inputToStoreEvent, binder, controller)
        controller.eventQueue.observe(lifecycleOwner, observer3)
        // store effects -> controller output
        val observer4 = EditBindingObserver(controller.navigator.effectToOutput, binder, controller)
        controller.store.effects.observe(lifecycleOwner, observer4)
        // store view state -> view model
        val function1 = controller.navigator.viewStateToModel
        val observer5 = EditStateObserver(function1, binder, view)
        controller.store.viewState.observe(lifecycleOwner, observer5)
    }
}
