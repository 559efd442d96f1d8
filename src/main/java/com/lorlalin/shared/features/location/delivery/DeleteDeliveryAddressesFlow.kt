/*
 * Emits Loading, deletes the request's address id through the use case's user data source, then
 * emits Success wrapping the returned address list, or a toFailure result.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal suspend fun FlowCollector<Result2<DeleteDeliveryAddressesResult>>.deleteDeliveryAddresses(
    useCase: DeleteDeliveryAddressesUseCase,
    parameters: DeleteDeliveryAddressesRequest,
) {
    emit(Result2.Loading)
    try {
        val addressId = parameters.addressId
        val addresses = useCase.userDataSource.deleteDeliveryAddress(addressId)
        emit(Result2.Success(DeleteDeliveryAddressesResult(addresses)))
    } catch (e: CancellationException) {
        // Caught before Exception so cancellation propagates instead of being emitted as a
        // failure.
        throw e
    } catch (e: Exception) {
        emit(e.toFailure())
    }
}
