/*
 * After a 200 ms pause, asks the view model to convert the selection tree and the state's item
 * details, stripped of combo options, into an order item.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelector
import kotlinx.coroutines.delay

class ReceivedStateUpdater(
    private val state: ViewState,
    private val model: MenuItemDetailsViewModel,
    private val tree: ModifierSelector,
) {
    suspend fun update() {
        delay(200L)
        val detail: MenuItemDetail? = state.itemDetails?.let { model.withoutComboOptions(it) }
        // This step is skipped when there are no item details.
        if (detail != null) {
            model.convertModifierTreeToOrderItem(
                tree,
                detail,
                true,
            )
        }
    }
}
