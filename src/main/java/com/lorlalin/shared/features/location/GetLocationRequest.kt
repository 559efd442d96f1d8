/*
 * Input for LocationDetailsUseCase: the location id and a refresh flag passed straight to the
 * repository.
 */
package com.lorlalin.shared.features.location

data class GetLocationRequest(val locationId: Int, val forceRefresh: Boolean)
