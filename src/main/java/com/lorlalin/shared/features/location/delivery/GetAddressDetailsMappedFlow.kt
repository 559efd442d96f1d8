/*
 * Wraps a flow of place-details results and, on each collect, collects the source afresh and
 * re-emits every value downstream as it arrives, in the same order. Success data is wrapped in
 * PlaceDetailsResult, while Error keeps its original exception.
 */
package com.lorlalin.shared.features.location.delivery

import app.api2.Result2
import app.logging.Logger
import com.lorlalin.shared.data.ui.PlaceDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GetAddressDetailsMappedFlow(
    private val source: Flow<Result2<PlaceDetails>>
) : Flow<Result2<PlaceDetailsResult>> {
    override suspend fun collect(collector: FlowCollector<Result2<PlaceDetailsResult>>) {
        source.collect(object : FlowCollector<Result2<PlaceDetails>> {
            override suspend fun emit(value: Result2<PlaceDetails>) {
                // Failures are logged before being passed on
                if (value is Result2.Error) {
                    Logger.log(value.exception)
                }
                collector.emit(
                    when (value) {
                        is Result2.Success -> Result2.Success(PlaceDetailsResult(value.data))
                        is Result2.Error -> Result2.Error(value.exception)
                        // The when has no else branch, so Result2 has only these three cases, and
                        // Loading is matched as a single value.
                        Result2.Loading -> Result2.Loading
                    }
                )
            }

        })
    }
}
