package com.lorlalin.shared.data.ui

/**
 * A basket at this location can go to checkout when ordering is on and the location is not browse-only.
 */
fun canCheckout(location: Location, isOrderingEnabled: Boolean): Boolean =
    isOrderingEnabled && !location.isBrowseOnly()
