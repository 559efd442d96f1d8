package com.lorlalin.shared.features.checkout.dialogs

/**
 * Keys of the stored menu objects: their parts joined with ':', so the key a model computes when
 * it is built is the one a lookup builds from the same values.
 */
object UniqueIds {

    fun menuItemUniqueId(orderType: String, restaurantId: Int, menuGroupId: Int, menuItemId: Int) =
        "$orderType:$restaurantId:$menuGroupId:$menuItemId"

    fun menuItemGroupUniqueId(restaurantId: Int, menuGroupId: Int, orderType: String) =
        "$restaurantId:$menuGroupId:$orderType"
}
