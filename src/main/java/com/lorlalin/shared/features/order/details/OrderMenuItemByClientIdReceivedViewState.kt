/*
 * Waits 200 ms, then converts the model's current tree with the state's
 * itemDetails.withoutComboOptions(); skipped if any of these is null.
 */
package com.lorlalin.shared.features.order.details

import kotlinx.coroutines.delay

internal suspend fun MenuItemDetailsViewModel.orderMenuItemByClientIdReceivedViewState(
    state: MenuItemDetailsViewState
) {
    delay(200)

    state.itemDetails?.withoutComboOptions()?.let { product ->
        tree?.let { convertModifierTreeToOrderItem(it, product = product, addProduct = true) }
    }
}
