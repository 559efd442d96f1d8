/*
 * Builds the send-gift view model from use cases over the user and initial-app data sources, the
 * payment flow, settings and the order event sender. Each use case is given the io() dispatcher.
 * The gift send use case also gets a 3-D Secure helper made here from the same user data source,
 * resources and settings. inject fills two fields on the fragment. valueProvider gives the price
 * formatter made by the application's service factory from the component's context.
 */
package com.lorlalin.shared.features.giftcard

import app.di.SharedAppComponent
import app.wiring.SharedApplication
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.basket.CreditCard3dSecureHelper
import com.lorlalin.shared.features.checkout.paymentFlow
import com.lorlalin.shared.features.giftcard.usecase.GetCardImageAssetsUseCase
import com.lorlalin.shared.features.giftcard.usecase.GetCustomerCardsUseCase
import com.lorlalin.shared.features.giftcard.usecase.GiftSendUseCase
import com.lorlalin.shared.features.giftcard.usecase.SendGiftParamsUseCase
import com.lorlalin.shared.features.scan_and_pay.card_list.cardInfoMapper
import com.lorlalin.shared.util.PriceFormatter

// The send-gift screen's members of the app component.

fun SharedAppComponent.viewModel() = SendGiftViewModel(
    SendGiftParamsUseCase(settings, io()),
    GetCachedCustomerUseCase(userDataSource(), io()),
    GetCustomerAvailablePaymentMethodsUseCase(userDataSource(), io()),
    GiftSendUseCase(userDataSource(), initialAppDataSource(), CreditCard3dSecureHelper(userDataSource(), resources, settings, io()), io()),
    GetCustomerCardsUseCase(io()),
    GetCardImageAssetsUseCase(initialAppDataSource(), io()),
    paymentFlow(),
    settings,
    orderEventSender()
)

/**
 * The fragment's converter and token provider hold nothing from this component until this runs.
 * paymentFlow() is called both here and in viewModel().
 */
fun SharedAppComponent.inject(fragment: SendGiftCardFragment) {
    fragment.paymentCardInfoConverter = cardInfoMapper()
    fragment.tokenCardProvider = paymentFlow()
}

// The amount formatter of the mapper
fun SharedAppComponent.valueProvider(): PriceFormatter = SharedApplication.INSTANCE.serviceFactory.createSystemHelper(context)
