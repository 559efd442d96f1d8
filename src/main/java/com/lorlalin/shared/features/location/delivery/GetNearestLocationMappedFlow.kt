/*
 * Maps a flow of location-list results into NearestLocationDeliveryResult results, re-emitting
 * each upstream value downstream during collect. The request given at construction is read on
 * every Success, so all successes from one instance carry the same deliveryAddressId.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.Location
import app.api2.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GetNearestLocationMappedFlow(
    private val source: Flow<Result2<List<Location>>>,
    private val request: NearestLocationDeliveryRequest
) : Flow<Result2<NearestLocationDeliveryResult>> {
    override suspend fun collect(collector: FlowCollector<Result2<NearestLocationDeliveryResult>>) {
        source.collect(object : FlowCollector<Result2<List<Location>>> {
            override suspend fun emit(value: Result2<List<Location>>) {
                collector.emit(
                    when (value) {
                        is Result2.Success -> Result2.Success(
                            NearestLocationDeliveryResult(
                                deliveryAddressId = request.deliveryAddressId,
                                locations = value.data
                            )
                        )
                        is Result2.Error -> Result2.Error(value.exception)
                        Result2.Loading -> Result2.Loading
                    }
                )
            }
        })
    }
}
