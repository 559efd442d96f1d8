/*
 * Builds the map-based pickup view model from use cases for suggestions, search, locations,
 * location by id, device coordinates, favourites, the cached customer, directions and the basket.
 * Each use case is built over its repository or data source with io(), and the one settings object
 * fills two constructor positions. For the fragment, the component supplies only a permission
 * manager.
 */
package com.lorlalin.shared.features.location.pickup

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.basket.ClearBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.location.GetCoordinatesByUserLocationUseCase
import com.lorlalin.shared.domain.usecases.location.GetDirectionUseCase
import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import com.lorlalin.shared.features.location.ChangeFavoriteLocationUseCase
import com.lorlalin.shared.features.location.LocationSearchUseCase
import com.lorlalin.shared.features.location.LocationsUseCase
import com.lorlalin.shared.features.location.SuggestionsUseCase
import com.lorlalin.shared.features.order.details.AddToBasketUseCase
import com.lorlalin.shared.util.PermissionManager

// The map-based pickup screen's members of the component (see app.di.SharedAppComponent).

fun SharedAppComponent.locationSelectViewModel() = LocationSelectViewModel(
    SuggestionsUseCase(locationDataSource(), io()),
    LocationSearchUseCase(locationDataSource(), resources, io()),
    LocationsUseCase(restaurantRepository(), io()),
    GetLocationByIdUseCase(restaurantRepository(), io()),
    GetCoordinatesByUserLocationUseCase(locationListener(), io()),
    ChangeFavoriteLocationUseCase(restaurantRepository(), userDataSource(), io()),
    GetCachedCustomerUseCase(userDataSource(), io()),
    GetDirectionUseCase(locationDataSource(), io()),
    settings,
    AddToBasketUseCase(basketRepository(), settings, io()),
    SubscribeBasketUseCase(basketRepository(), io()),
    ClearBasketUseCase(basketRepository(), io()),
    settings,
    orderEventSender()
)

/**
 * Only permissionManager is set here; LocationSelectFragment builds locationRouter itself in
 * onAttach, right after this call.
 */
fun SharedAppComponent.inject(fragment: LocationSelectFragment) {
    // Each injection creates a new PermissionManager.Impl, so state held in the manager belongs to
    // that fragment instance.
    fragment.permissionManager = PermissionManager.Impl()
}
