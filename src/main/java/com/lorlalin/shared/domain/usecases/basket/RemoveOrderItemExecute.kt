/*
 * Function object that combines the removal request's fields with the basket it is given into a
 * RemoveOrderItemResult, with no further logic.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket

class RemoveOrderItemExecute(val parameters: RemoveOrderItemRequest) : (CustomerBasket<*>) -> RemoveOrderItemResult {
    override fun invoke(it: CustomerBasket<*>): RemoveOrderItemResult {
        return RemoveOrderItemResult(parameters.restaurantId, parameters.menuItemId, parameters.menuItemName, it, parameters.orderItemClientId, parameters.recalculate)
    }
}
