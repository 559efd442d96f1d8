/*
 * Input for LocationsByBrandUseCase: the brand to list, plus filters and customer position, both
 * defaulting to null so a brand alone is enough.
 */
package com.lorlalin.shared.features.location

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.network.LocationFilter

data class LocationsByBrandRequest(val brand: SelectedBrand,
                                   val filters: Set<LocationFilter>? = null,
                                   val customerPosition: LatLng? = null)
