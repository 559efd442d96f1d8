/*
 * Holds the single Location loaded by LocationDetailsUseCase.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.ui.Location

data class LocationResult(val location: Location)
