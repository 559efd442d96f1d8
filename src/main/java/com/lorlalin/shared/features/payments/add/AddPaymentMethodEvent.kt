package com.lorlalin.shared.features.payments.add

sealed class AddPaymentMethodEvent()
{
    /**
     * The view model sends the token cached in settings, not anything read from data.
     */
    data class AddCardByTokenEvent( val data: ByTokenPaymentMethod ) : AddPaymentMethodEvent()
}
