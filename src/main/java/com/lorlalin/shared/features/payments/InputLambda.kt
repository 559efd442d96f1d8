package com.lorlalin.shared.features.payments

import kotlin.Unit

/**
 * Stores each flow input in resultHolder, where InputObserver picks it up.
 */
internal class InputLambda (private val controller: PaymentMethodsControllerImpl): (PaymentMethodsController.FlowInput) -> Unit {
    override fun invoke(input: PaymentMethodsController.FlowInput) {
        controller.resultHolder.value = input
    }
}
