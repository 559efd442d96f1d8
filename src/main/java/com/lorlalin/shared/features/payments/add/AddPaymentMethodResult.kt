/*
 * Final outcome of the flow, sent as a router Action: either a method was added, with its type and
 * optional last four digits, or the flow was cancelled.
 */
package com.lorlalin.shared.features.payments.add

import actions.Action

sealed class AddPaymentMethodResult : Action
{
    data class PaymentMethodAdded( val type: AddPaymentMethodType, val last4digits: String? ) : AddPaymentMethodResult()
    
    object Cancelled : AddPaymentMethodResult()
}
