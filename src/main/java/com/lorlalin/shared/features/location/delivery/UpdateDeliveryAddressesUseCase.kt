package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.flow

class UpdateDeliveryAddressesUseCase(
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<UpdateDeliveryAddressesRequest, UpdateDeliveryAddressesResult>(dispatcher) {
    /**
     * Updates first, then reads the list again so the result comes after the change. A failure in
     * either call ends the flow without emitting.
     */
    override fun execute(parameters: UpdateDeliveryAddressesRequest) =
        flow {
            val address = userDataSource.updateDeliveryAddress(parameters.addressId, parameters.address)
            emit(UpdateDeliveryAddressesResult(address, userDataSource.getDeliveryAddresses()))
        }
}
