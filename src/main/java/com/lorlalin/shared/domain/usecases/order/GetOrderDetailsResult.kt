/*
 * Pairs an order's table details with the location of its restaurant.
 */
package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder

data class GetOrderDetailsResult(
    val tableOrder: TableOrder,
    val restaurant: Location
)
