/*
 * Emits Loading, adds the request's address through the use case's user data source, then emits
 * Success with that address and the returned list, or a toFailure result.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal suspend fun FlowCollector<Result2<AddDeliveryAddressesResult>>.addDeliveryAddresses(
    useCase: AddDeliveryAddressesUseCase,
    parameters: AddDeliveryAddressesRequest,
) {
    emit(Result2.Loading)
    try {
        val addAddress = parameters.address
        val addresses = useCase.userDataSource.addDeliveryAddress(addAddress)
        emit(Result2.Success(AddDeliveryAddressesResult(addAddress, addresses)))
    } catch (e: CancellationException) {
        // Rethrown so cancellation stops the flow rather than becoming an emitted failure.
        throw e
    } catch (e: Exception) {
        emit(e.toFailure())
    }
}
