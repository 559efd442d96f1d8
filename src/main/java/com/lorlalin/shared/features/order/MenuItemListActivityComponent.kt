package com.lorlalin.shared.features.order

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase

// The menu activity's member of the app component (MenuItemListActivity's view model).

fun SharedAppComponent.menuItemListViewModel() = MenuItemListViewModel2(SubscribeBasketUseCase(basketRepository(), io()))
