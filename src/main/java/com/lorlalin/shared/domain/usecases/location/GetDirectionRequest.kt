/*
 * Bundles the endpoints, travel mode and unit system that GetDirectionUseCase destructures, in
 * this order, for a directions lookup.
 */
package com.lorlalin.shared.domain.usecases.location

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.ui.Mode
import com.lorlalin.shared.util.MetricSystem

data class GetDirectionRequest(val origin: LatLng,
                               val destination: LatLng,
                               val mode: Mode,
                               val metricSystem: MetricSystem)
