/*
 * Posts the order's items and an optional target time for one customer and location. It returns
 * the response mapped by toOffersModel, typed as Any? to fit the generic suspend-call shape.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.request.GetOrderOffersRequest
import mapper.toOffersModel
import kotlinx.coroutines.CoroutineScope

internal class OrderOffersCall(
    private val orderItems: List<OrderMenuItemResponse>,
    private val targetTime: String?,
    private val dataSource: OffersRemoteDataSource,
    private val customerId: Int,
    private val locationId: Int
): suspend (CoroutineScope) -> Any? {
    override suspend operator fun invoke(scope: CoroutineScope): Any? {
        return dataSource.api.getOrderOffers(customerId, locationId, GetOrderOffersRequest(targetTime, orderItems)).toOffersModel()
    }
}
