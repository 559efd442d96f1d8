/*
 * One-off outcomes the view model emits: a card was added, with optional last four digits, an
 * error carrying display text, or a connection failure.
 */
package com.lorlalin.shared.features.payments.add

import com.lorlalin.shared.presentation.text.TextMessage

sealed class AddPaymentMethodEffect()
{
    data class OnCardAddedEffect( val last4digits: String? = null ) : AddPaymentMethodEffect()
    
    data class Error( val message: TextMessage ) : AddPaymentMethodEffect()
    object ConnectionFailure : AddPaymentMethodEffect()
}
