/*
 * The only input the view model accepts is a request to register a card from an added-card data
 * result.
 */
package com.lorlalin.shared.features.payments.add

import app.payment.PaymentFlow.CardResult.AddedCardDataResult

sealed class AddPaymentMethodEvent()
{
    data class AddCardByTokenEvent( val data: AddedCardDataResult ) : AddPaymentMethodEvent()
}
