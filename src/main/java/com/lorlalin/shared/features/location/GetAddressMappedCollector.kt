/*
 * Collector that logs every upstream Result2 through Logger and forwards it as a Result2 of
 * GetAddressUseCase.AddressResult. A Success payload must be a PlaceDetails, Error keeps its
 * exception, and Loading passes through.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.ui.PlaceDetails
import kotlinx.coroutines.flow.FlowCollector
import app.logging.Logger
import app.api2.Result2

internal class GetAddressMappedCollector(
    private val downstream: FlowCollector<Result2<GetAddressUseCase.AddressResult>>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val result = value as Result2<*>
        Logger.log(result.toString())
        val mapped: Result2<GetAddressUseCase.AddressResult> = when (result) {
            is Result2.Success -> {
                // A payload that is not a PlaceDetails fails here with ClassCastException.
                Result2.Success(GetAddressUseCase.AddressResult(address = result.data as PlaceDetails))
            }
            is Result2.Error -> Result2.Error(result.exception)
            Result2.Loading -> Result2.Loading
        }
        downstream.emit(mapped)
    }
}
