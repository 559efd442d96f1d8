package com.lorlalin.shared.features.checkout.dine_in.kitchen

import app.di.SharedAppComponent
import com.lorlalin.shared.data.basket.SharedTableOrderDataSource
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemListUseCase
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderDineInItemsUseCase
import com.lorlalin.shared.domain.usecases.order.UpdateBasketUseCase

// The send-to-kitchen dialog's member of the app component.

fun SharedAppComponent.sendToKitchenViewModel() = SendToKitchenViewModel(
    SubscribeBasketUseCase(basketRepository(), io()),
    RemoveOrderItemUseCase(basketRepository(), io()),
    RemoveOrderItemListUseCase(basketRepository(), io()),
    ReorderDineInItemsUseCase(restaurantRepository(), SharedTableOrderDataSource(restaurantRepository(), settings), basketRepository(), io()),
    UpdateBasketUseCase(basketRepository(), io()),
    resources,
    utils,
    settings,
)
