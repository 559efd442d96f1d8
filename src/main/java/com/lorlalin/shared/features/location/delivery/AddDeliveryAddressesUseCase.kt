package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AddDeliveryAddressesUseCase(
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<AddDeliveryAddressesRequest, AddDeliveryAddressesResult>(dispatcher) {
    /**
     * Emits one result and then completes. Nothing is added until the flow is collected, and each
     * collection adds again.
     */
    override fun execute(parameters: AddDeliveryAddressesRequest): Flow<AddDeliveryAddressesResult> {
        return flow {
            val address = userDataSource.addDeliveryAddress(parameters.address)
            // The list is read only after the add has returned, so the two calls never overlap. If
            // either call throws, the flow ends without emitting.
            emit(AddDeliveryAddressesResult(address, userDataSource.getDeliveryAddresses()))
        }
    }
}
