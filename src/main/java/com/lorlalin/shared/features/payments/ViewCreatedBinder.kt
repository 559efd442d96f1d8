package com.lorlalin.shared.features.payments

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder
import kotlin.Unit

internal class ViewCreatedBinder(
    private val paymentMethodsView: PaymentMethodsView,
    private val lifecycleOwner: LifecycleOwner,
    private val controller: PaymentMethodsControllerImpl
): (Binder) -> Unit {
    override fun invoke(binder: Binder) {
        // Both view-event observers share one stream: this one maps view events to store events,
        // the next maps them to outputs.
        paymentMethodsView.observeEvents(lifecycleOwner, ViewEventObserver(controller.transformer.viewEventToEvent, binder, controller))

        paymentMethodsView.observeEvents(lifecycleOwner, ViewEventOutputObserver(controller.transformer.viewEventToOutput, binder, controller))

        controller.resultHolder.observe(lifecycleOwner, InputObserver(controller.transformer.filter, binder, controller))

        // View state is rendered onto the view, while effects become outputs routed through the
        // controller.
        controller.store.viewState().observe(lifecycleOwner, ViewStateObserver(controller.transformer.viewStateToModel, binder, paymentMethodsView))
        controller.store.effects().observe(lifecycleOwner, EffectObserver(controller.transformer.effectToOutput, binder, controller))
    }
}
