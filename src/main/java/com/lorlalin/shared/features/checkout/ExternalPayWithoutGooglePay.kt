/*
 * On an error result, takes GooglePay out of the payments manager's available methods and sets
 * hasGooglePay to false; other results change nothing.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.network.model.PaymentMethodType
import app.api2.Result2

internal class ExternalPayWithoutGooglePay(private val model: CheckoutViewModel) : Function1<Result2<*>, Any> {
    
    override fun invoke(arg: Result2<*>): Any {
        when (arg) {
            is Result2.Error -> {
                val paymentsManager = model.paymentsManager
                // A new mutable list replaces the old one instead of editing it in place, so
                // [Card, GooglePay] becomes [Card].
                val updatedList = paymentsManager.availablePaymentMethods
                    .filterNot { paymentMethod -> paymentMethod.paymentMethodType == PaymentMethodType.GooglePay }
                    .toMutableList()
                paymentsManager.availablePaymentMethods = updatedList
                paymentsManager.hasGooglePay = false
            }
            else -> {}
        }
        return Unit
    }
}
