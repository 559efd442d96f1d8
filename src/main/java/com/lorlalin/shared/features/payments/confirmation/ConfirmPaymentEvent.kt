/*
 * Events the dialog sends to its view model: the flow in use, consent checkbox changes, and a
 * confirm click carrying the checkbox state.
 */
package com.lorlalin.shared.features.payments.confirmation

sealed class ConfirmPaymentEvent {
    data class FlowEvent(
        val flow: ConfirmPaymentMethodActionDialog.Companion.Flow
    ) : ConfirmPaymentEvent()

    data class PersonalInfoConsentEvent(
        val isConsented: Boolean
    ) : ConfirmPaymentEvent()

    data class OnClickConfirmEvent(val isConsented: Boolean) : ConfirmPaymentEvent()
}
