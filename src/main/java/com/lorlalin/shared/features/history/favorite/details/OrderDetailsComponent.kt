package com.lorlalin.shared.features.history.favorite.details

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase
import com.lorlalin.shared.features.history.favorite.DeleteFavoriteOrderUseCase

// The favourite order details' view model of the app component.

fun SharedAppComponent.createFavoriteOrderDetailsViewModel() = OrderDetailsViewModel(
    EditFavoriteOrderUseCase(userDataSource(), io()),
    DeleteFavoriteOrderUseCase(userDataSource(), io()),
    GetOrderDetailsUseCase.GetOrderDetailsUseCaseImpl(restaurantRepository(), io()),
    SubscribeBasketUseCase(basketRepository(), io()),
    ReorderFromOrderHistoryUseCase.FullReorderImpl(basketRepository(), restaurantRepository(), io()),
    GetCachedCustomerUseCase(userDataSource(), io()),
    orderEventSender(),
    settings
)
