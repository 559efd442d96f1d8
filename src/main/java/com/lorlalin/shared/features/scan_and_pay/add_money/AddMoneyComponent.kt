/*
 * Extension functions on the app component assemble the add-money view model and inject the dialog
 * and view. tokenCardProvider() is called separately for the view model, the dialog and the view.
 * The view's provider is the one that ActivityResultForwarder resets after each activity result.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import app.di.SharedAppComponent
import app.payment.PaymentFlow
import app.validation.PasswordValidatorImpl
import com.lorlalin.campus.di.payments.ExternalPaymentProvider
import com.lorlalin.campus.features.profile.ServiceFactory
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.basket.CreditCard3dSecureHelper
import com.lorlalin.shared.domain.usecases.cards.GenerateCustomerCardUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.AddMoneyUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetDefaultReloadParamsUseCase
import com.lorlalin.shared.features.scan_and_pay.card_list.cardInfoMapper
import javax.inject.Provider

// The add-money screen's members of the app component.

// The payment processor's card flow (as the checkout's paymentFlow()).
private fun SharedAppComponent.tokenCardProvider() = ServiceFactory(Provider { settings }, 4).get() as PaymentFlow

/**
 * Two separate CreditCard3dSecureHelper instances are built, one for adding money and one for
 * generating a customer card.
 */
fun SharedAppComponent.addMoneyViewModel() = AddMoneyViewModel(
    GetCustomerAvailablePaymentMethodsUseCase(userDataSource(), io()),
    AddMoneyUseCase(CreditCard3dSecureHelper(userDataSource(), resources, settings, io()), userDataSource(), io()),
    GetDefaultReloadParamsUseCase(settings, io()),
    GetCachedCustomerUseCase(userDataSource(), io()),
    GenerateCustomerCardUseCase(CreditCard3dSecureHelper(userDataSource(), resources, settings, io()), userDataSource(), io()),
    tokenCardProvider(),
    settings
)

fun SharedAppComponent.inject(dialog: AddMoneyDialog) {
    dialog.paymentCardInfoConverter = cardInfoMapper()
    dialog.tokenCardProvider = tokenCardProvider()
}

/**
 * The view gets a new password validator and a new ExternalPaymentProvider on each injection.
 */
fun SharedAppComponent.inject(view: AddMoneyViewImpl) {
    view.userDataValidator = PasswordValidatorImpl(settings)
    view.appSettings = settings
    view.externalPayManager = ExternalPaymentProvider()
    view.tokenCardProvider = tokenCardProvider()
}
