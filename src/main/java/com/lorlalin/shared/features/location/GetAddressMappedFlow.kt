/*
 * Flow that, when collected, collects source through a GetAddressMappedCollector, so the caller
 * receives address results instead of raw Result2 values.
 */
package com.lorlalin.shared.features.location

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class GetAddressMappedFlow(
    private val source: Flow<Result2<*>>
) : Flow<Result2<GetAddressUseCase.AddressResult>> {

    override suspend fun collect(collector: FlowCollector<Result2<GetAddressUseCase.AddressResult>>) {
        source.collect(GetAddressMappedCollector(collector))
    }
}
