/*
 * Adapts a flow of delivery-list results into LocationsDeliveryResult results by collecting the
 * source and re-emitting each value downstream as it arrives. Success wraps the list, Error keeps
 * its exception, and Loading passes through; unlike the place-details mapper, nothing is logged.
 */
package com.lorlalin.shared.features.location.delivery

import app.api2.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GetLocationsDeliveryMappedFlow(
    private val source: Flow<Result2<List<Delivery>>>
) : Flow<Result2<LocationsDeliveryResult>> {
    override suspend fun collect(collector: FlowCollector<Result2<LocationsDeliveryResult>>) {
        source.collect(object : FlowCollector<Result2<List<Delivery>>> {
            override suspend fun emit(value: Result2<List<Delivery>>) {
                collector.emit(
                    when (value) {
                        is Result2.Success -> Result2.Success(LocationsDeliveryResult(value.data))
                        is Result2.Error -> Result2.Error(value.exception)
                        Result2.Loading -> Result2.Loading
                    }
                )
            }
        })
    }
}
