package com.lorlalin.shared.features.location.curbside

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SetCurbsideDataUseCase(
    private val basketRepository: BasketRepository,
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<SetCurbsideDataUseCase.SetCurbsideDataRequest, SetCurbsideDataUseCase.SetCurbsideDataResult>(dispatcher) {
    /**
     * The nullable car fields are passed to the user data source as they are, null included.
     */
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
     * The steps run in this order each time the flow is collected. If an update throws, the later
     * updates are skipped and nothing is emitted. The result repeats the request values unchanged.
     */
    override fun buildFlow(request: SetCurbsideDataRequest): Flow<SetCurbsideDataResult> = flow {
        basketRepository.updateCurbsideForOrder(request.restaurantId, request.curbsideId)
        userDataSource.updateCarPlateNumber(request.carPlateNumber)
        userDataSource.updateCarMakeAndColor(request.carMakeAndColor)
        userDataSource.updateCurbsideOtherDetails(request.otherDetails)
        emit(
            SetCurbsideDataResult(
                request.restaurantId,
                request.curbsideId,
                request.carPlateNumber,
                request.carMakeAndColor,
                request.otherDetails
            )
        )
    }
}
