/*
 * Updates one delivery address through the user data source. UpdateDeliveryAddressesExecution is
 * built from this use case and the request, then invoked with the flow's collector as its target.
 * Nothing runs until the flow is collected, and each collection performs the update again.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.flow

class UpdateDeliveryAddressesUseCase(
    val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<UpdateDeliveryAddressesRequest, UpdateDeliveryAddressesResult>(dispatcher) {
    /**
     * The update call returns the stored list the result carries (UpdateDeliveryAddressesExecution).
     */
    override fun execute(parameters: UpdateDeliveryAddressesRequest) =
        flow {
            UpdateDeliveryAddressesExecution(this@UpdateDeliveryAddressesUseCase, parameters)(this)
        }
}
