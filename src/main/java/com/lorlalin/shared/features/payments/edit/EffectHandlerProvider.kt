package com.lorlalin.shared.features.payments.edit

/**
 * Implemented by whoever hosts the screen to supply the callback that consumes each public
 * EditPaymentMethodEffect.
 */
interface EffectHandlerProvider {
    fun getEffectHandler(): (EditPaymentMethodEffect) -> Unit
}
