/*
 * Saves the customer's car details for curbside pickup, either updating an existing entry or
 * adding a new one. It emits a single Result to the given collector: a success that echoes the
 * request with the stored entry's id, or a failure built from the caught exception.
 */
package com.lorlalin.shared.features.location.curbside

import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

internal class SetCurbsideDataFlow(
    private val useCase: SetCurbsideDataUseCase,
    private val request: SetCurbsideDataUseCase.SetCurbsideDataRequest
) {

    suspend fun run(collector: FlowCollector<Result<SetCurbsideDataUseCase.SetCurbsideDataResult>>) {
        try {
            // The customer is read first because both the update and the add need its id; if this
            // throws, neither runs and the exception is emitted as a failure.
            val customer = useCase.userDataSource.getCustomer()
            // A known curbside id updates the saved entry, -1 creates a new one
            val curbsideData = if (request.curbsideId != -1) {
                useCase.userDataSource.updateCurbsideData(
                    customer.id,
                    request.curbsideId,
                    request.carPlateNumber,
                    request.carMakeAndColor,
                    request.otherDetails
                )
            } else {
                useCase.userDataSource.addCurbsideData(
                    customer.id,
                    request.carPlateNumber,
                    request.carMakeAndColor,
                    request.otherDetails
                )
            }
            val result = SetCurbsideDataUseCase.SetCurbsideDataResult(
                restaurantId = request.restaurantId,
                curbsideId = curbsideData.id ?: -1,
                carPlateNumber = request.carPlateNumber,
                carMakeAndColor = request.carMakeAndColor,
                otherDetails = request.otherDetails
            )
            collector.emit(Result.Success(result))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            collector.emit(e.toFailure())
        }
    }
}
