/*
 * Builds the campus-based location list view model from use cases for the cached customer,
 * locations by brand, the selected brand, device coordinates, favourites and adding to the basket,
 * together with settings and the order event sender.
 */
package com.lorlalin.shared.features.location.pickup

import app.di.SharedAppComponent
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.location.GetCoordinatesByUserLocationUseCase
import com.lorlalin.shared.features.location.ChangeFavoriteLocationUseCase
import com.lorlalin.shared.features.location.LocationsByBrandUseCase
import com.lorlalin.shared.features.order.details.AddToBasketUseCase
import com.lorlalin.shared.util.PermissionManager

// The campus-based location list's members of the component (see app.di.SharedAppComponent); the
// location details' are in LocationDetailsComponent.kt, the map-based pickup screen's in LocationSelectComponent.kt.

fun SharedAppComponent.locationSelectionCampusBasedViewModel() = LocationSelectionCampusBasedViewModel(
    GetCachedCustomerUseCase(userDataSource(), io()),
    LocationsByBrandUseCase(restaurantRepository(), io()),
    ObserveSelectedBrandUseCase(brandRepository(), io()),
    GetCoordinatesByUserLocationUseCase(locationListener(), io()),
    ChangeFavoriteLocationUseCase(restaurantRepository(), userDataSource(), io()),
    settings,
    orderEventSender(),
    AddToBasketUseCase(basketRepository(), settings, io())
)

/**
 * Each call gives the campus-based fragment a new PermissionManager.Impl and the component's one
 * settings object.
 */
fun SharedAppComponent.inject(fragment: LocationSelectCampusBasedFragment) {
    fragment.permissionManager = PermissionManager.Impl()
    fragment.appSettings = settings
}
