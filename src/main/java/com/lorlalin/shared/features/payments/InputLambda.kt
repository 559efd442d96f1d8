/*
 * Wraps the controller as a function that stores each flow input it receives in the controller's
 * resultHolder.
 */
package com.lorlalin.shared.features.payments

import kotlin.Unit

internal class InputLambda (private val controller: PaymentMethodsControllerImpl): (PaymentMethodsFlow.FlowInput) -> Unit {
    override fun invoke(input: PaymentMethodsFlow.FlowInput) {
        controller.resultHolder.value = input
    }
}
