package mapper

import com.lorlalin.shared.data.network.model.DiscountItemResponse
import com.lorlalin.shared.data.network.model.DiscountResponse
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.DiscountItem
import com.lorlalin.shared.data.ui.DiscountLevel
import com.lorlalin.shared.data.network.model.OrderType
import app.checkout.request.DiscountRequest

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

/** The chosen discounts as an order request lists them; the amount is the value when it is one. */
fun List<Discount>.toDiscountRequests(): ArrayList<DiscountRequest> = mapTo(ArrayList()) {
    DiscountRequest(it.id, it.type, it.externalId.orEmpty(), if (it.valueIsAmount == true) it.value ?: 0.0 else 0.0, it.value)
}

/** Table service: the order's items are the table's, not the basket's. */
fun OrderType?.isTableService(): Boolean = this == OrderType.InRestaurantTableOrder
