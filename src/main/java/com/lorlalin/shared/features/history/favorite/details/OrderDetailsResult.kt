/*
 * Sealed outcomes of order details, so a when can cover every case: a replacement view state, or a
 * location paired with a table order.
 */
package com.lorlalin.shared.features.history.favorite.details

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder

sealed class OrderDetailsResult {

    data class UpdateViewStateResult(
        val viewState: OrderDetailsViewState,
    ) : OrderDetailsResult()

    data class TimeSlotOrderDetailsForReorderResult(
        val restaurant: Location,
        val tableOrder: TableOrder,
    ) : OrderDetailsResult()

    /**
     * Both fields default to null, so this result can be built with either, both or neither
     * present.
     */
    data class TableOrderForAvailabilityCheckResult(
        val location: Location? = null,
        val tableOrder: TableOrder? = null,
    ) : OrderDetailsResult()

}
