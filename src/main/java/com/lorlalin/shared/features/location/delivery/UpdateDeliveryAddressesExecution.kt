/*
 * Updates one stored delivery address through the use case's user data source and reports it to a
 * Result2 collector: Loading first, then Success or a failure built from the exception.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

class UpdateDeliveryAddressesExecution(
    private val useCase: UpdateDeliveryAddressesUseCase,
    private val parameters: UpdateDeliveryAddressesRequest
) {
    suspend operator fun invoke(collector: FlowCollector<Result2<UpdateDeliveryAddressesResult>>) {
        collector.emit(Result2.Loading)
        try {
            val data =
                useCase.userDataSource.updateDeliveryAddress(
                    parameters.addressId,
                    parameters.address
                )
            // The result holds the submitted address together with the address list that the data
            // source returns.
            val result = UpdateDeliveryAddressesResult(
                address = parameters.address,
                addresses = data
            )
            collector.emit(Result2.Success(result))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            collector.emit(e.toFailure())
        }
    }
}
