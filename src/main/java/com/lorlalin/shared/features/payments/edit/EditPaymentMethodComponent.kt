/*
 * Builds the edit-payment-method dialog's view model from the delete and card-list use cases, and
 * sets fields on its dialog and view from the app component. Nothing is cached: each call builds
 * new use cases around userDataSource() and io().
 */
package com.lorlalin.shared.features.payments.edit

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.DeleteCreditCardUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.DeleteGiftCardUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetCustomerCardsUseCase
import com.lorlalin.shared.features.payments.PaymentMethodIconMapper
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.util.BarcodeRenderer

// The edit-payment-method dialog's members of the app component.

fun SharedAppComponent.createEditPaymentMethodViewModel() = EditPaymentMethodViewModel(
    DeleteCreditCardUseCase(userDataSource(), io()),
    DeleteGiftCardUseCase(userDataSource(), io()),
    GetCustomerCardsUseCase(userDataSource(), settings, io()),
    settings
)

fun SharedAppComponent.inject(dialog: EditPaymentMethodDialog) {
    // Each injection creates a new card info mapper, wired like the one on the card registration
    // complete page.
    dialog.paymentCardInfoConverter = CardInfoMapper.DefaultCardInfoMapper(context, settings,
        PaymentMethodIconMapper.DefaultPaymentMethodIconMapper(), BarcodeRenderer(context), utils)
}

fun SharedAppComponent.inject(view: EditPaymentMethodViewImpl) {
    view.appSettings = settings
}
