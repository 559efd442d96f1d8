/*
 * Pipes the data source's delivery-address stream into the receiving collector, wrapping each
 * value in a GetObservableDeliveryAddressesResult on the way.
 */
package com.lorlalin.shared.features.location.delivery

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Result2<GetObservableDeliveryAddressesResult>>.collectDeliveryAddresses(
    userDataSource: UserDataSource,
    request: GetObservableDeliveryAddressesRequest,
) {
    // The call suspends until the observed flow ends, and forceRefresh is handed to the data
    // source unchanged.
    userDataSource
        .observeDeliveryAddresses(request.forceRefresh)
        .mapSuccess { GetObservableDeliveryAddressesResult(it) }
        .collect(MappedCollector(this))
}
