package mapper

import com.lorlalin.shared.data.network.model.DiscountItemResponse
import com.lorlalin.shared.data.network.model.DiscountResponse
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.DiscountItem
import com.lorlalin.shared.data.ui.DiscountLevel

/** A chosen discount as the server takes it in an order or a check request. */
fun Discount.toDiscountResponse(): DiscountResponse = DiscountResponse(
    id = id,
    externalId = externalId,
    type = type,
    name = name,
    description = description,
    usedPromoCode = usedPromoCode,
    value = value,
    valueIsAmount = valueIsAmount,
    discountItems = discountItems.map { it.toDiscountItemResponse() },
    isProcessed = isProcessed,
    quantity = quantity
)

// The reverse of DiscountItemResponse.toDiscountItem: the id goes in the field of its level.
private fun DiscountItem.toDiscountItemResponse(): DiscountItemResponse = DiscountItemResponse(
    menuId = id.takeIf { level == DiscountLevel.MENU },
    menuItemGroupId = id.takeIf { level == DiscountLevel.MENU_ITEM_GROUP },
    menuItemId = id.takeIf { level == DiscountLevel.MENU_ITEM }
)
