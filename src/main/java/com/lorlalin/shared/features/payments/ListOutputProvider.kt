/*
 * Gives the flow one ListOutputFunction bound to the fragment; each createFlow call returns that
 * same instance.
 */
package com.lorlalin.shared.features.payments

import kotlin.Unit

class ListOutputProvider(fragment: PaymentMethodsFragment): PaymentMethodsFlow.InputProvider {
    private val output = ListOutputFunction(fragment)

    override fun createFlow(): (PaymentMethodsFlow.FlowOutput) -> Unit {
        return output
    }
}
