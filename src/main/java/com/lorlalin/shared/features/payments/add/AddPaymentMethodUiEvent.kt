/*
 * User actions on the chooser screen: back navigation, or a tap on one listed payment method type.
 */
package com.lorlalin.shared.features.payments.add

sealed class AddPaymentMethodUiEvent {
    object NavigateBack : AddPaymentMethodUiEvent()
    
    data class PaymentMethodTypeClicked( val type: AddPaymentMethodType ) : AddPaymentMethodUiEvent()
}
