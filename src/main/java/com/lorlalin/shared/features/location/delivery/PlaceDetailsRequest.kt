/*
 * Carries the string id of the place whose details are requested.
 */
package com.lorlalin.shared.features.location.delivery

data class PlaceDetailsRequest(val placeId: String)
