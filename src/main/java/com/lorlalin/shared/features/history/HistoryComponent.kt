/*
 * Assembles the order history store view model from the app component. It gets use cases for the
 * list, details, reorder, cancel, notifications, curbside, customer, basket and favourites. All of
 * them are built fresh on each call and each is given io(). The syncing details use case gets its
 * own SharedTableOrderDataSource over the same restaurant repository and settings. The fragment's
 * inject hook only supplies the app settings.
 */
package com.lorlalin.shared.features.history

import app.di.SharedAppComponent
import com.lorlalin.shared.data.basket.SharedTableOrderDataSource
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetOrdersHistoryUseCase
import com.lorlalin.shared.domain.usecases.SubscribeNotificationUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.curbside.CurbsideNotificationUseCase
import com.lorlalin.shared.domain.usecases.order.CancelOrderUseCase
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase
import com.lorlalin.shared.features.history.favorite.DeleteFavoriteOrderUseCase
import com.lorlalin.shared.features.history.favorite.SetFavoriteOrderUseCase
import com.lorlalin.shared.util.DateFormatter

// The order history's members of the app component.

fun SharedAppComponent.createOrderHistoryStoreViewModel() = OrderHistoryStoreViewModel(
    GetOrdersHistoryUseCase(userDataSource(), io()),
    GetOrderDetailsUseCase.GetOrderDetailsUseCaseImpl(restaurantRepository(), io()),
    GetOrderDetailsUseCase.SyncAndGetOrderDetailsUseCaseImpl(
        restaurantRepository(), SharedTableOrderDataSource(restaurantRepository(), settings), basketRepository(), settings, io()
    ),
    ReorderFromOrderHistoryUseCase.FullReorderImpl(basketRepository(), restaurantRepository(), io()),
    CancelOrderUseCase(restaurantRepository(), io()),
    SubscribeNotificationUseCase(notificationRepository(), io()),
    CurbsideNotificationUseCase(restaurantRepository(), settings, io()),
    GetCachedCustomerUseCase(userDataSource(), io()),
    SubscribeBasketUseCase(basketRepository(), io()),
    SetFavoriteOrderUseCase(userDataSource(), io()),
    DeleteFavoriteOrderUseCase(userDataSource(), io()),
    settings,
    DateFormatter.DateFormatterImpl(context),
    orderEventSender()
)

/**
 * OrderHistoryFragment calls this from onAttach before super.onAttach, so appSettings holds a
 * value before anything in attach can read the lateinit field.
 */
fun SharedAppComponent.inject(fragment: OrderHistoryFragment) {
    fragment.appSettings = settings
}
