/*
 * Builds the card registration screens' view models and sets fields on their fragment and views
 * from the app component's sources. Each factory call constructs new use cases around
 * userDataSource() and io(). Both card view models take their card generation use case from one
 * private builder, so a change to its wiring reaches both.
 */
package com.lorlalin.shared.features.payments.cards

import app.di.SharedAppComponent
import app.validation.PasswordValidatorImpl
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.basket.CreditCard3dSecureHelper
import com.lorlalin.shared.domain.usecases.cards.AddCustomerCardUseCase
import com.lorlalin.shared.domain.usecases.cards.GenerateCustomerCardUseCase
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsAndProgramsUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableCustomerCardsUseCase
import com.lorlalin.shared.features.payments.PaymentMethodIconMapper
import com.lorlalin.shared.features.payments.cards.complete.CustomerCardRegistrationCompleteFragment
import com.lorlalin.shared.features.payments.cards.internal.AddCustomerCardViewImpl
import com.lorlalin.shared.features.payments.cards.internal.CardsViewModel
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramViewImpl
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.util.BarcodeRenderer

// The card registration screens' members of the app component.

fun SharedAppComponent.paymentCardsViewModel() = CustomerCardsViewModel(
    AddCustomerCardUseCase(userDataSource(), io()),
    GetCachedCustomerUseCase(userDataSource(), io()),
    GetObservableCustomerCardsUseCase(userDataSource(), settings, BarcodeRenderer(context), io()),
    GetCustomerCardsAndProgramsUseCase(userDataSource(), initialAppDataSource(), settings, io()),
    generateCustomerCardUseCase(),
    settings
)

// The registration pages' factories ask for the same view model (they share the activity's).
fun SharedAppComponent.customerCardsViewModel() = paymentCardsViewModel()

/**
 * Builds a new 3-D Secure helper on each call. CustomerCardsViewModel and CardsViewModel both get
 * their generation use case from here.
 */
private fun SharedAppComponent.generateCustomerCardUseCase() = GenerateCustomerCardUseCase(
    CreditCard3dSecureHelper(userDataSource(), resources, settings, io()), userDataSource(), io())

internal fun SharedAppComponent.cardsViewModel() =
    CardsViewModel(AddCustomerCardUseCase(userDataSource(), io()), generateCustomerCardUseCase(), settings)

/**
 * Delegates to cardsViewModel, so each call yields a new CardsViewModel; any sharing depends on
 * the scope that keeps the instance.
 */
internal fun SharedAppComponent.activityCardsViewModel() = cardsViewModel()

fun SharedAppComponent.inject(fragment: CustomerCardRegistrationCompleteFragment) {
    // Built with the same five arguments, in the same order, as the edit-payment-method dialog's
    // converter. utils is also the program view's numberFormatter.
    fragment.paymentCardInfoConverter = CardInfoMapper.DefaultCardInfoMapper(context, settings,
        PaymentMethodIconMapper.DefaultPaymentMethodIconMapper(), BarcodeRenderer(context), utils)
}

internal fun SharedAppComponent.inject(view: AddCustomerCardViewImpl) {
    // A new validator on each injection, built from settings in the same way as the card form's.
    view.userDataValidator = PasswordValidatorImpl(settings)
}

fun SharedAppComponent.inject(view: PaymentCardProgramViewImpl) {
    view.numberFormatter = utils
}
