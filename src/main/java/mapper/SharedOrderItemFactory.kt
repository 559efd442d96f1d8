package mapper

import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.OrderedItemSpec
import util.AvailabilityUtil
import java.util.UUID

/**
 * A menu item ordered as it is (cutlery and condiments): its first price, no options, the given
 * quantity.
 */
fun createSharedOrderItem(menuItem: MenuItemDetail, quantity: Int, isEditableOptions: Boolean, canRemoveItem: Boolean) =
    SharedOrderItem(
        externalItemId = null,
        menuItemDetail = menuItem,
        orderedItem = OrderedItemSpec(
            clientItemId = UUID.randomUUID().toString(),
            priceReference = menuItem.prices.firstOrNull()?.let { AvailabilityUtil.priceReferenceOf(it) },
            quantity = quantity,
            id = menuItem.id,
            optionGroupId = menuItem.parentItemGroupId,
            name = menuItem.name,
        ),
        isEditableOptions = isEditableOptions,
        canRemoveItem = canRemoveItem,
    )
