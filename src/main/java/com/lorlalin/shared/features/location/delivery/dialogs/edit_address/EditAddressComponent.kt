/*
 * Builds the delivery address editor's view model around a use case for the user's coordinates. It
 * also gives the dialog a new permission manager and location helper.
 */
package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import app.di.SharedAppComponent
import com.lorlalin.shared.data.dataSource.location.LocationHelper
import com.lorlalin.shared.domain.usecases.location.GetCoordinatesByUserLocationUseCase
import com.lorlalin.shared.util.PermissionManager

// The delivery address editor's member of the component (see app.di.SharedAppComponent).

fun SharedAppComponent.editDeliveryAddressViewModel() =
    EditDeliveryAddressViewModel(GetCoordinatesByUserLocationUseCase(locationListener(), io()))

/**
 * Each call sets a new PermissionManager.Impl and a new LocationHelper on the dialog, so the
 * dialog must be injected before it touches either field.
 */
fun SharedAppComponent.inject(dialog: EditDeliveryAddressDialog) {
    dialog.permissionManager = PermissionManager.Impl()
    dialog.locationHelper = LocationHelper()
}
