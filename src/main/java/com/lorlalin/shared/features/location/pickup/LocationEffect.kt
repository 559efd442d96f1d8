/*
 * Lists the one-off effects of the location screen: sending an email with a subject, requesting a
 * refresh for a given location, showing directions or an error message, and three argument-free
 * clear, reset and reload signals.
 */
package com.lorlalin.shared.features.location.pickup

import com.lorlalin.shared.data.ui.Location

sealed class LocationEffect() {
    data class EmailToLocationEffect(
        val email: String,
        val subject: String,
    ) : LocationEffect()

    data class RequestRefreshingLocationsEffect(val location: Location) : LocationEffect()

    data class ShowDirectionEffect(val location: Location) : LocationEffect()

    data class ShowError(val message: String) : LocationEffect()

    object ClearEffect : LocationEffect()

    object ResetEffect : LocationEffect()

    object ReloadEffect : LocationEffect()
}
