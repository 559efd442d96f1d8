/*
 * An Action holding the id of a payment-method action that the user confirmed.
 */
package com.lorlalin.shared.features.payments.confirmation

import actions.Action

data class PaymentMethodActionConfirmedResult(val actionId: Int) : Action
