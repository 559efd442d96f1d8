/*
 * Maps any checkout state to the model's getOrCreateViewState result and ignores the state it
 * receives.
 */
package com.lorlalin.shared.features.checkout

internal class ClearCheckoutStateTransform(private val model: CheckoutViewModel) : 
    Function1<CheckoutContract.CheckoutState, Any> {
    
    override fun invoke(arg: CheckoutContract.CheckoutState): Any = model.getOrCreateViewState()
}
