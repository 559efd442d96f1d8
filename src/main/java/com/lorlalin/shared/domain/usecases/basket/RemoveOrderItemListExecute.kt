/*
 * Function object that copies a multi-item removal request's fields, together with the given
 * basket, into a RemoveOrderItemsResult.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket

class RemoveOrderItemListExecute(val parameters: RemoveOrderItemsRequest) : (CustomerBasket<*>) -> RemoveOrderItemsResult {
    override fun invoke(it: CustomerBasket<*>): RemoveOrderItemsResult {
        return RemoveOrderItemsResult(parameters.restaurantId, parameters.orderType, it, parameters.orderItemClientIds)
    }
}
