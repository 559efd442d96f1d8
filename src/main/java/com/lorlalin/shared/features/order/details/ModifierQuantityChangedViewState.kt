/*
 * Waits 200 ms, then passes the changed tree and the new state's itemDetails.withoutComboOptions()
 * to convertModifierTreeToOrderItem with addProduct set; skipped if either is null.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCaseResult
import kotlinx.coroutines.delay

internal suspend fun MenuItemDetailsViewModel.modifierQuantityChangedViewState(
    newState: MenuItemDetailsViewState,
    data: ChangeModifierQuantityUseCaseResult
) {
    delay(200)

    newState.itemDetails?.withoutComboOptions()?.let { product ->
        convertModifierTreeToOrderItem(data.tree, product = product, addProduct = true)
    }
}
