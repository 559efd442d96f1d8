/*
 * Wraps getMaxLoyaltyPaymentAmount as a zero-argument function reference; invoke calls it on the
 * bound receiver, and the "()D" descriptor marks a Double return.
 */
package com.lorlalin.shared.features.checkout

import kotlin.jvm.internal.FunctionReferenceImpl

internal class MaxLoyaltyPaymentAmountFunction(receiver: CheckoutViewModel) : 
    FunctionReferenceImpl(0, receiver, CheckoutViewModel::class.java, "getMaxLoyaltyPaymentAmount", "getMaxLoyaltyPaymentAmount()D", 0), 
    Function0<Any?> {
    
    override fun invoke(): Any? = (receiver as CheckoutViewModel).getMaxLoyaltyPaymentAmount()
}
