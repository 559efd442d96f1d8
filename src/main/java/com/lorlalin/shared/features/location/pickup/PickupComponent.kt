package com.lorlalin.shared.features.location.pickup

import app.di.SharedAppComponent
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.location.GetCoordinatesByUserLocationUseCase
import com.lorlalin.shared.features.location.ChangeFavoriteLocationUseCase
import com.lorlalin.shared.features.location.ChangeSingleFavoriteLocationUseCase
import com.lorlalin.shared.features.location.LocationDetailsUseCase
import com.lorlalin.shared.features.location.LocationsByBrandUseCase
import com.lorlalin.shared.util.PermissionManager

// The campus-based location list's and the location details' members of the component (see
// app.di.SharedAppComponent); the map-based pickup screen's are in LocationSelectComponent.kt.

fun SharedAppComponent.locationSelectionCampusBasedViewModel() = LocationSelectionCampusBasedViewModel(
    GetCachedCustomerUseCase(userDataSource(), io()),
    LocationsByBrandUseCase(restaurantRepository(), io()),
    ObserveSelectedBrandUseCase(brandRepository(), io()),
    GetCoordinatesByUserLocationUseCase(locationListener(), io()),
    ChangeFavoriteLocationUseCase(restaurantRepository(), userDataSource(), io()),
    settings,
    orderEventSender()
)

fun SharedAppComponent.inject(fragment: LocationSelectCampusBasedFragment) {
    fragment.permissionManager = PermissionManager.Impl()
    fragment.appSettings = settings
}

fun SharedAppComponent.locationDetailsViewModel() = LocationDetailsViewModel(
    ChangeSingleFavoriteLocationUseCase(userDataSource(), io()),
    LocationDetailsUseCase(restaurantRepository(), io()),
    orderEventSender(),
    settings
)

fun SharedAppComponent.inject(fragment: LocationDetailsDialogFragment) {
    fragment.appSettings = settings
    fragment.locationRouter = LocationDetailsRouterImpl(helpContactNavigator())
}
