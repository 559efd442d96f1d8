/*
 * Carries an optional place, null by default, for requesting delivery locations.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.Location

data class LocationsDeliveryRequest(val placeDetails: Location? = null)
