/*
 * Input for the add-cutlery use case: menu items and their selected quantities keyed by item id.
 */
package com.lorlalin.shared.features.cutlery

import com.lorlalin.shared.data.ui.MenuItem

data class AddCutleryItemsToOrderRequest(
    val menuItems: List<MenuItem>,
    val quantityMap: Map<Int, Int>,
    val isEditableItems: Boolean,
    val canRemoveItem: Boolean = true
)
