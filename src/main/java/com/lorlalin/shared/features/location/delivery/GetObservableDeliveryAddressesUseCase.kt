/*
 * Streams delivery addresses from the user data source. collectDeliveryAddresses gets the data
 * source and the request inside the flow builder, so the work starts only when the flow is
 * collected and repeats for every collector.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.flow

class GetObservableDeliveryAddressesUseCase(
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) :
    FlowUseCase<GetObservableDeliveryAddressesRequest, GetObservableDeliveryAddressesResult>(
        dispatcher
    ) {
    override fun execute(request: GetObservableDeliveryAddressesRequest) =
        flow {
            collectDeliveryAddresses(userDataSource, request)
        }
}
