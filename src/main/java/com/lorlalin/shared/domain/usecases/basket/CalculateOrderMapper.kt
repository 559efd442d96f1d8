/*
 * Converts a basket calculation result into a CalculateOrderResult, copying its basket and table
 * order across unchanged.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CalculateCustomerOrderResult

object CalculateOrderMapper :
        (CalculateCustomerOrderResult<*>) -> CalculateOrderResult {

    override fun invoke(it: CalculateCustomerOrderResult<*>): CalculateOrderResult {
        return CalculateOrderResult(it.basket, it.tableOrder)
    }

}
