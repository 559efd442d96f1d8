package com.lorlalin.shared.features.location.pickup.controller

/**
 * Sends each LocationSelectEvent straight to binder.callback on the given controller, with no
 * mapping or filtering.
 */
internal class LocationSelectEventHandler3(private val impl: LocationSelectControllerImpl) :
    Function1<LocationSelectController.LocationSelectEvent, Unit> {
    override operator fun invoke(event: LocationSelectController.LocationSelectEvent) {
        impl.binder.callback(event)
    }
}
