package com.lorlalin.shared.features.location.pickup.views.map

import app.di.SharedAppComponent
import com.lorlalin.shared.util.PermissionManager

// The pickup map view's member of the app component.

fun SharedAppComponent.inject(view: LocationsMapViewImpl) {
    view.appSettings = settings
    view.permissionManager = PermissionManager.Impl()
}
