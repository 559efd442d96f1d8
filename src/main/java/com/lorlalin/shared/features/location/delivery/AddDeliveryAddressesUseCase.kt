package com.lorlalin.shared.features.location.delivery

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AddDeliveryAddressesUseCase(
    val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<AddDeliveryAddressesRequest, AddDeliveryAddressesResult>(dispatcher) {
    /**
     * Emits Loading, then one result (addDeliveryAddresses). Nothing is added until the flow is
     * collected, and each collection adds again.
     */
    override fun execute(parameters: AddDeliveryAddressesRequest): Flow<Result2<AddDeliveryAddressesResult>> {
        return flow {
            addDeliveryAddresses(this@AddDeliveryAddressesUseCase, parameters)
        }
    }
}
