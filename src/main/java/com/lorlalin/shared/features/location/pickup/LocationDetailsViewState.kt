/*
 * Immutable state of the details screen: loading flag, optional location and customer, changed
 * only by copy.
 */
package com.lorlalin.shared.features.location.pickup

import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.Location

data class LocationDetailsViewState(
    val isLoading: Boolean,
    val location: Location?,
    val customer: Customer
)
