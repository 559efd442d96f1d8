/*
 * Builds the order offers view model from new offers, check and basket use cases plus settings,
 * and gives the offers-and-rewards view its settings.
 */
package com.lorlalin.shared.features.rewards.order

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.basket.GetBasketUseCase
import com.lorlalin.shared.domain.usecases.order.GetMyCheckUseCase
import com.lorlalin.shared.domain.usecases.rewards.GetOrderOffersUseCase

// The order offers' view model of the app component.

fun SharedAppComponent.orderOffersViewModel() = OrderOffersViewModel(
    GetOrderOffersUseCase(userDataSource(), initialAppDataSource(), io()),
    GetMyCheckUseCase(restaurantRepository(), userDataSource(), io()),
    GetBasketUseCase(basketRepository(), io()),
    settings
)

/**
 * Only settings are injected here. The view gets its data from the view model elsewhere.
 */
fun SharedAppComponent.inject(view: OrderOffersAndRewardsViewImpl) {
    view.appSettings = settings
}
