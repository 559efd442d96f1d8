/*
 * Lists the inputs the Grab & Go view model receives. They are a placeholder with no data, a
 * chosen payment method, a newly added method with its type and optional last four digits, and the
 * flow's start-up data.
 */
package com.lorlalin.shared.features.grab_and_go

import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.payments.add.AddPaymentMethodType

sealed class GrabAndGoEvent {
    object EmptyEvent: GrabAndGoEvent()
    data class OnPaymentMethodSelectedEvent(val paymentMethod: PaymentMethod): GrabAndGoEvent()
    data class PaymentMethodAddedEvent(val type: AddPaymentMethodType, val last4digits: String?): GrabAndGoEvent()
    data class OnInitEvent(val flowData: GrabAndGoActivity.GrabAndGoFlowData) : GrabAndGoEvent()
}
