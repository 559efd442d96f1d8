/*
 * Handles an external pay result: on success it takes the data as a GooglePayResult and, if
 * orderSummaryFlowData and tableOrder are both set, asks the model to create payment data; on
 * error it hides the dialog.
 */
package com.lorlalin.shared.features.checkout

import googlepay.GooglePayResult
import app.api2.Result2

internal class ExternalPayResultHandler(private val model: CheckoutViewModel) : Function1<Result2<*>, Any> {
    
    override fun invoke(arg: Result2<*>): Any {
        when (arg) {
            is Result2.Success -> {
                // The cast throws if a success carries anything other than a GooglePayResult.
                val paymentData = arg.data as GooglePayResult
                val flowData = model.orderSummaryFlowData
                // If either value is null, the success is dropped without any effect.
                if (flowData != null) {
                    val order = model.tableOrder
                    if (order != null) {
                        model.createPaymentData(flowData.restaurantId, order, paymentData)
                    }
                }
            }
            is Result2.Error -> {
                model.applyEffect(Result2.Success(CheckoutContract.CheckoutEffect.HideDialogEffect))
            }
            else -> {}
        }
        return Unit
    }
}
