/*
 * Calls onPaymentRequested on the model again and always returns true.
 */
package com.lorlalin.shared.features.checkout

internal class ExternalPayRetry(private val model: CheckoutViewModel) : Function0<Any> {
    
    override fun invoke(): Any {
        model.onPaymentRequested()
        return true
    }
}
