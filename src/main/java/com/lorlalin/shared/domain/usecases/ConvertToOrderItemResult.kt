/*
 * Holds the SharedOrderItem that ConvertToOrderItemUseCase produces.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.order.SharedOrderItem

public data class ConvertToOrderItemResult(
    val orderMenuItem: SharedOrderItem
)
