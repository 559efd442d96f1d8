/*
 * Saves a customer's curbside pickup details for a restaurant as a flow-based use case. execute
 * returns a cold flow that hands its collector, the request and this use case to
 * SetCurbsideDataFlow, which emits the Result2 values. The dispatcher goes to FlowUseCase, and the
 * repository and user data source stay with this instance for that flow.
 */
package com.lorlalin.shared.features.location.curbside

import app.api2.Result2
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SetCurbsideDataUseCase(
    private val basketRepository: BasketRepository,
    val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<SetCurbsideDataUseCase.SetCurbsideDataRequest, SetCurbsideDataUseCase.SetCurbsideDataResult>(dispatcher) {
    data class SetCurbsideDataRequest(
        val restaurantId: Int,
        val curbsideId: Int,
        val carPlateNumber: String?,
        val carMakeAndColor: String?,
        val otherDetails: String?
    )

    data class SetCurbsideDataResult(
        val restaurantId: Int,
        val curbsideId: Int,
        val carPlateNumber: String?,
        val carMakeAndColor: String?,
        val otherDetails: String?
    )

    /**
     * Creates the customer's curbside data, or updates it when the request has an id
     * (SetCurbsideDataFlow). The result repeats the request values.
     */
    override fun execute(request: SetCurbsideDataRequest): Flow<Result2<SetCurbsideDataResult>> = flow {
        /**
         * Nothing runs until the flow is collected, and each collection builds a new
         * SetCurbsideDataFlow that emits through this collector.
         */
        SetCurbsideDataFlow(this@SetCurbsideDataUseCase, request).run(this)
    }
}
