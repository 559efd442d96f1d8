/*
 * Supplies the delivery screen's dependencies. A factory builds LocationDeliveryViewModel with new
 * use cases on every call, and two inject overloads fill fields on delivery views. Kotlin picks
 * the overload from the view's static type, so a view must be passed as its own class to get the
 * right fields.
 */
package com.lorlalin.shared.features.location.delivery

import app.di.SharedAppComponent
import app.validation.PasswordValidatorImpl
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.location.GetCoordinatesByUserLocationUseCase
import com.lorlalin.shared.features.location.ChangeFavoriteLocationUseCase
import com.lorlalin.shared.features.location.GetAddressUseCase
import com.lorlalin.shared.features.location.SuggestionsUseCase
import com.lorlalin.shared.data.dataSource.location.LocationHelper
import com.lorlalin.shared.features.location.delivery.view.LocationDeliveryViewImpl
import com.lorlalin.shared.features.location.delivery.view.map_search.SharedDeliveryAddressMapSearchView
import com.lorlalin.shared.features.order.details.AddToBasketUseCase
import com.lorlalin.shared.util.PermissionManager

// The delivery screen's members of the component (see app.di.SharedAppComponent).

fun SharedAppComponent.createLocationDeliveryViewModel() = LocationDeliveryViewModel(
    SuggestionsUseCase(locationDataSource(), io()),
    GetAddressDetailsUseCase(locationDataSource(), io()),
    GetAddressUseCase(locationDataSource(), io()),
    GetCoordinatesByUserLocationUseCase(locationListener(), io()),
    SearchDeliveryLocationsUseCase(restaurantRepository(), io()),
    GetObservableCustomerUseCase(userDataSource(), io()),
    GetNearestLocationUseCase(restaurantRepository(), io()),
    AddToBasketUseCase(basketRepository(), settings, io()),
    settings,
    PasswordValidatorImpl(settings),
    GetObservableDeliveryAddressesUseCase(userDataSource(), io()),
    AddDeliveryAddressesUseCase(userDataSource(), io()),
    DeleteDeliveryAddressesUseCase(userDataSource(), io()),
    UpdateDeliveryAddressesUseCase(userDataSource(), io()),
    ChangeFavoriteLocationUseCase(restaurantRepository(), userDataSource(), io()),
    orderEventSender()
)

/**
 * Sets the field the delivery view reads for permissions. It must run before the view asks for a
 * permission, and each call puts a new PermissionManager.Impl in place of any earlier one.
 */
fun SharedAppComponent.inject(view: LocationDeliveryViewImpl) {
    view.permissionManager = PermissionManager.Impl()
}

/**
 * The map search view gets a LocationHelper in addition to the permission manager. Both fields are
 * replaced by new instances on each call.
 */
fun SharedAppComponent.inject(view: SharedDeliveryAddressMapSearchView) {
    view.permissionManager = PermissionManager.Impl()
    view.locationHelper = LocationHelper()
}
