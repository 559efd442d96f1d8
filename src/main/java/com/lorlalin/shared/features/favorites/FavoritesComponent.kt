/*
 * Builds the favourites screen's view model by creating each use case anew from the app
 * component's repositories and its io() dispatcher, then adds the order event sender and settings.
 * Each call gives a new view model over new use case instances, and nothing is kept here between
 * calls. The arguments are positional, so their order has to follow FavoriteViewModel's
 * constructor.
 */
package com.lorlalin.shared.features.favorites

import app.di.SharedAppComponent
import com.lorlalin.shared.data.basket.SharedTableOrderDataSource
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCase
import com.lorlalin.shared.domain.usecases.ConvertToOrderItemUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.basket.GetBasketsUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.order.UpdateBasketUseCase
import com.lorlalin.shared.domain.usecases.reorder.CheckItemAvailabilityUseCase
import com.lorlalin.shared.features.location.LocationDetailsUseCase
import com.lorlalin.shared.features.order.details.AddToBasketUseCase

// The favourite items screen's members of the app component.

fun SharedAppComponent.inject(fragment: FavoritesFragment) {}

/**
 * ConvertToOrderItemUseCase gets its own SharedTableOrderDataSource, made here over the same
 * restaurant repository and settings. The other use cases each take just one repository or data
 * source and io().
 */
fun SharedAppComponent.favoritesViewModel() = FavoriteViewModel(
    GetFavoriteOrderItemsUseCase(userDataSource(), io()),
    RemoveFavoriteItemUseCase(userDataSource(), io()),
    ConvertToOrderItemUseCase(restaurantRepository(), SharedTableOrderDataSource(restaurantRepository(), settings), io()),
    UpdateBasketUseCase(basketRepository(), io()),
    AddToBasketUseCase(basketRepository(), settings, io()),
    GetCachedCustomerUseCase(userDataSource(), io()),
    ObserveSelectedBrandUseCase(brandRepository(), io()),
    SubscribeBasketUseCase(basketRepository(), io()),
    GetBasketsUseCase(basketRepository(), io()),
    LocationDetailsUseCase(restaurantRepository(), io()),
    CheckItemAvailabilityUseCase(restaurantRepository(), io()),
    orderEventSender(),
    settings,
)
