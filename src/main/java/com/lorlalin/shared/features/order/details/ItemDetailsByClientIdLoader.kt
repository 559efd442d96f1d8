/*
 * Looks up a menu item by restaurant and client id through the modifier use case, collecting
 * results with ItemDetailsByClientIdCollector.
 */
package com.lorlalin.shared.features.order.details

class ItemDetailsByClientIdLoader(
    private val model: MenuItemDetailsViewModel,
    private val restaurantId: Int,
    private val clientId: String,
) {
    suspend fun load() {
        model.modifierUseCase(
            GetOrderMenuItemByClientIdRequest(restaurantId, clientId)
        ).collect(ItemDetailsByClientIdCollector(model, restaurantId))
    }
}
