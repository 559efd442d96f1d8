/*
 * Deletes a delivery address through the user data source. deleteDeliveryAddresses runs inside the
 * flow builder with this use case and the request, so nothing is deleted until the flow is
 * collected, and each collection deletes again.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.flow

class DeleteDeliveryAddressesUseCase(
    val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<DeleteDeliveryAddressesRequest, DeleteDeliveryAddressesResult>(dispatcher) {
    override fun execute(parameters: DeleteDeliveryAddressesRequest) =
        flow {
            deleteDeliveryAddresses(this@DeleteDeliveryAddressesUseCase, parameters)
        }
}
