/*
 * Builds a fresh check-in view model on each call from use cases over the component's restaurant
 * and user sources plus its settings, and gives the check-in activity a new permission manager.
 */
package com.lorlalin.shared.features.check_in

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.check_in.CheckInOrderUseCase
import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import com.lorlalin.shared.util.PermissionManager

// The check-in members of the app component.

fun SharedAppComponent.checkInViewModel() = CheckInViewModel(
    CheckInOrderUseCase(restaurantRepository(), userDataSource(), io()),
    GetLocationByIdUseCase(restaurantRepository(), io()),
    settings
)

fun SharedAppComponent.inject(activity: CheckInActivity) {
    activity.permissionManager = PermissionManager.Impl()
}
