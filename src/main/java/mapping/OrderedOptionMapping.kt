package mapping

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.PriceResponse
import com.lorlalin.shared.data.ui.OrderedItemSpec

/**
 * A chosen option as the order request sends it, with its own chosen options nested; the reverse
 * of OrderedItemMapper's reading. -1 ids ("no id") are sent as null.
 */
fun OrderedItemSpec.toOrderedOptionResponse(): OrderMenuItemResponse = OrderMenuItemResponse(
    menuItemId = id.takeIf { it != -1 },
    menuItemGroupId = optionGroupId.takeIf { it != -1 },
    name = name,
    options = orderedItems.map { it.toOrderedOptionResponse() },
    specialInstructions = specialInstructions.takeIf { it.isNotEmpty() },
    orderItemQuantity = quantity,
    price = priceReference?.let { PriceResponse(id = it.id, isEligibleForMealPlanFlag = it.isEligibleForMealPlanFlag) },
    priceOverridden = priceOverridden,
    externalItemId = externalItemId,
    clientItemId = clientItemId,
    posItemId = posItemId,
    posPriceLevel = posPriceLevel,
    scanCodeItemId = scanCodeItemId,
    notMappedFlag = notMappedFlag,
)
