/*
 * Lists the inputs passed to the view model's handleEvent: setup with an optional location and an
 * id, toggling a location's favorite state, and the retry, dismiss, back and close actions.
 */
package com.lorlalin.shared.features.location.pickup

import com.lorlalin.shared.data.ui.Location

sealed class LocationEvent {
    data class InitializeEvent(
        val location: Location?,
        val locationId: Int,
    ) : LocationEvent()

    data class ChangeLocationFavoriteStateEvent(val location: Location?) : LocationEvent()

    object RetryEvent : LocationEvent()

    object DismissEvent : LocationEvent()

    object BackEvent : LocationEvent()
    object CloseEvent : LocationEvent()
}
