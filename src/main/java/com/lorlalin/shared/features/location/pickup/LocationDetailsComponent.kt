/*
 * Builds the location details view model from the favourite-toggle and details use cases, the
 * order event sender and settings. It also gives the details dialog its settings and a router over
 * the help-contact navigator.
 */
package com.lorlalin.shared.features.location.pickup

import app.di.SharedAppComponent
import com.lorlalin.shared.features.location.ChangeSingleFavoriteLocationUseCase
import com.lorlalin.shared.features.location.LocationDetailsUseCase

// The location details' members of the component (see app.di.SharedAppComponent).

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
