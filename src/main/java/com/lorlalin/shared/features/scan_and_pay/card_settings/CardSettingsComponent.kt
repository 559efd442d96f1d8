/*
 * Extension functions on the app component build the card settings view model and inject its
 * dialog and view. GetCustomerCardsUseCase here comes from the cards package, not the scan_and_pay
 * one, and takes no BarcodeRenderer, while the observable card use case does.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableCustomerCardsUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.DeleteGiftCardUseCase
import com.lorlalin.shared.features.scan_and_pay.card_list.cardInfoMapper
import com.lorlalin.shared.util.BarcodeRenderer

// The card settings' members of the app component.

fun SharedAppComponent.getCardSettingsViewModel() = CardSettingsViewModel(
    DeleteGiftCardUseCase(userDataSource(), io()),
    GetObservableCustomerCardsUseCase(userDataSource(), settings, BarcodeRenderer(context), io()),
    GetCustomerCardsUseCase(userDataSource(), settings, io()),
    SubscribeBasketUseCase(basketRepository(), io()),
    settings
)

/**
 * The edit dialog gets the same kind of mapper as the card list, built anew.
 */
fun SharedAppComponent.inject(dialog: EditGiftCardDialog) {
    dialog.paymentCardInfoConverter = cardInfoMapper()
}

fun SharedAppComponent.inject(view: CardSettingsViewImpl) {
    view.appSettings = settings
}
