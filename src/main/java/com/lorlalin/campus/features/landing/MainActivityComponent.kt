/*
 * Extension functions on SharedAppComponent for the main screen: one builds a new MainViewModel
 * from newly constructed use cases, passing settings both inside LogOutUseCase and as the last
 * argument, and the other fills the main activity's navigator field.
 */
package com.lorlalin.campus.features.landing

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.LogOutUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase
import com.lorlalin.shared.features.landing.MainViewModel
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersNavigatorImpl

// The main screen's members of the app component.

fun SharedAppComponent.getMainViewModel() = MainViewModel(
    LogOutUseCase(userDataSource(), basketRepository(), restaurantRepository(), brandRepository(), settings,
        initialAppDataSource(), io()),
    GetObservableCustomerUseCase(userDataSource(), io()),
    SubscribeBasketUseCase(basketRepository(), io()),
    SubscribeInboxListUseCase(inboxRepository(), io()),
    settings
)

/**
 * Fills only rewardAndOffersRoute; any other field the activity needs is not set here.
 */
fun SharedAppComponent.injectMainActivity(mainActivity: MainActivity) {
    // A new navigator is constructed on every injection, so each activity instance gets its own.
    mainActivity.rewardAndOffersRoute = RewardsAndOffersNavigatorImpl()
}
