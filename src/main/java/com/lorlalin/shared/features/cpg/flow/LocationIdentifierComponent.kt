/*
 * Builds the location identifier view model from new use cases over the component's brand and
 * basket repositories, context, settings and io(). It also gives the activity its permission
 * manager.
 */
package com.lorlalin.shared.features.cpg.flow

import app.di.SharedAppComponent
import com.lorlalin.shared.data.brands.GetCurrentBrandUseCase
import com.lorlalin.shared.data.brands.SelectBrandUseCase
import com.lorlalin.shared.features.cpg.beacon.CreateScanAndPayBasketUseCase
import com.lorlalin.shared.features.cpg.beacon.LocationIdentifierManager
import com.lorlalin.shared.features.cpg.beacon.ScanBeaconDataUseCase
import com.lorlalin.shared.util.PermissionManager

// The scan-and-pay location identifier's members of the app component (FlowViewModelFactory,
// LocationIdentifierViewModelFactory, LocationIdentifierActivity).

fun SharedAppComponent.locationIdentifierViewModel() = LocationIdentifierViewModel(
    GetCurrentBrandUseCase(brandRepository(), io()),
    ScanBeaconDataUseCase(context, brandRepository(), LocationIdentifierManager.Impl(), settings, io()),
    CreateScanAndPayBasketUseCase(basketRepository(), io()),
    SelectBrandUseCase(brandRepository(), basketRepository(), io()),
    settings
)

/**
 * Each call gives the activity a new PermissionManager.Impl and replaces any earlier one.
 */
fun SharedAppComponent.inject(activity: LocationIdentifierActivity) {
    activity.permissionManager = PermissionManager.Impl()
}
