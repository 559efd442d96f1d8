/*
 * Extension functions on the app component build the card wallet's shared pieces. cardInfoMapper()
 * is also called by the add-money, auto-reload and card-settings code, and each call returns a new
 * DefaultCardInfoMapper. The list view model gets one use case per data need, from live customer
 * and card streams to balances, programs, tutorials, deletion and rewards.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardBalancesUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableCustomerCardsUseCase
import com.lorlalin.shared.domain.usecases.rewards.GetRewardsAndOffersUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.DeleteGiftCardUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetCustomerCardsUseCase
import com.lorlalin.shared.domain.usecases.tutorial.GetBooleanTutorialUseCase
import com.lorlalin.shared.domain.usecases.tutorial.SetTutorialStateUseCase
import com.lorlalin.shared.domain.usecases.tutorial.TutorialRepository
import com.lorlalin.shared.features.payments.PaymentMethodIconMapper
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersNavigatorImpl
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.util.BarcodeRenderer

// The card wallet's members of the app component.

fun SharedAppComponent.appSettings() = settings

/**
 * Each call builds a new icon mapper and a new BarcodeRenderer on the component's context.
 */
fun SharedAppComponent.cardInfoMapper(): CardInfoMapper = CardInfoMapper.DefaultCardInfoMapper(
    context, settings, PaymentMethodIconMapper.DefaultPaymentMethodIconMapper(), BarcodeRenderer(context), utils
)

fun SharedAppComponent.giftCardListViewModel(): GiftCardListViewModel {
    // A single repository instance backs both the tutorial reader and the tutorial writer, so a
    // state that is set is read from the same store.
    val tutorials = TutorialRepository.SharedPreferencesTutorialRepository(context)
    return GiftCardListViewModel(
        GetObservableCustomerUseCase(userDataSource(), io()),
        GetCustomerCardsUseCase(userDataSource(), settings, io()),
        GetCustomerCardBalancesUseCase(userDataSource(), io()),
        GetObservableCustomerCardsUseCase(userDataSource(), settings, BarcodeRenderer(context), io()),
        GetClientAppPaymentCardProgramsUseCase(initialAppDataSource(), io()),
        GetBooleanTutorialUseCase(tutorials, io()),
        SetTutorialStateUseCase(tutorials, io()),
        DeleteGiftCardUseCase(userDataSource(), io()),
        GetRewardsAndOffersUseCase(initialAppDataSource(), initialAppDataSource(), io()),
        settings
    )
}

/**
 * The fragment gets a new card info mapper and a new rewards navigator.
 */
fun SharedAppComponent.inject(fragment: ScanAndPayFragment) {
    fragment.paymentCardInfoConverter = cardInfoMapper()
    fragment.rewardAndOffersRoute = RewardsAndOffersNavigatorImpl()
}

fun SharedAppComponent.inject(view: CustomerCardViewImpl) {
    view.appSettings = settings
}
