/*
 * Wraps the place details returned for an address lookup.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.PlaceDetails

data class PlaceDetailsResult(val placeDetails: PlaceDetails)
