/*
 * Converts order item responses into ordered item specs and shared order items, and rescales,
 * merges and copies them in place. applyQuantity recurses through options.
 * toOrderedItemSpecsWithOptions resolves items against an option catalog and falls back to the
 * plain toOrderedItemSpec mapping. toSharedOrderItem changes the source item, so callers see it
 * altered afterwards.
 */
package app.model

import util.AvailabilityUtil
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.DiscountResponse
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.PriceResponse
import com.lorlalin.shared.data.ui.HalfModifier
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.OptionGroupFulfilled
import com.lorlalin.shared.data.ui.OptionReference
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.util.NumberFormatUtils
import kotlin.math.roundToInt
import java.util.UUID
import mappers.toDiscount

/**
 * Rescales in place from the current quantity (null counts as 1) to the new one. With an
 * overridden price of 12 at quantity 3, a new quantity of 2 gives 12 / 3 * 2 = 8.
 */
fun OrderMenuItemResponse.applyQuantity(quantity: Int) {
    val current = orderItemQuantity ?: 1
    orderItemQuantity = quantity

    priceOverridden = NumberFormatUtils.unboxOrZero(priceOverridden) / current * quantity

    options?.forEach {
        // Note: options can have their own quantities (e.g. 2 of a 5-topping pizza)
        var optionQuantity = ((it.orderItemQuantity ?: 1) / current.toDouble()).roundToInt()
        if (optionQuantity == 0) optionQuantity = 1

        it.applyQuantity(optionQuantity)
    }
}

/**
 * Maps options recursively through toOrderedItemSpecs. Missing ids become -1 and missing text
 * becomes empty, a missing client id gets a random UUID, and the half modifier is parsed from the
 * special instructions.
 */
fun OrderMenuItemResponse.toOrderedItemSpec(): OrderedItemSpec {
    val spec = OrderedItemSpec(
        clientItemId = clientItemId ?: UUID.randomUUID().toString(),
        priceReference = price?.let { AvailabilityUtil.toPriceReference(it) },
        orderedItems = options.toOrderedItemSpecs(),
        quantity = orderItemQuantity ?: 1,
        specialInstructions = specialInstructions ?: "",
        id = menuItemId ?: -1,
        optionGroupId = menuItemGroupId ?: -1,
        name = name ?: "",
        modType = modType,
        selectedHalfModifier = HalfModifier.parseOrNull(specialInstructions)
    )

    // These are set as properties after construction, and the response's own id becomes optionId.
    spec.posItemId = posItemId
    spec.notMappedFlag = notMappedFlag
    spec.posPriceLevel = posPriceLevel
    spec.externalItemId = externalItemId
    spec.optionId = id

    return spec
}

/**
 * Both null and empty input give an empty list.
 */
fun List<OrderMenuItemResponse>?.toOrderedItemSpecs() : List<OrderedItemSpec> =
    if (this.isNullOrEmpty()) emptyList()
    else map { it.toOrderedItemSpec() }

fun List<OrderMenuItemResponse>?.toOrderedItemSpecsWithOptions(
    optionsByKey: Map<String, OptionReference>,
    optionGroups: List<OptionGroupFulfilled>
) : List<OrderedItemSpec> {
    if (this.isNullOrEmpty()) return emptyList()
    return map { item ->
        // Options are keyed by "menuItemGroupId:menuItemId"; only items with a group use them
        val option = optionsByKey["${item.menuItemGroupId ?: -1}:${item.menuItemId ?: -1}"]
            .takeIf { item.menuItemGroupId != null && item.menuItemGroupId != -1 }
        // parent is the first group holding an option with this menu item id, and group is that
        // option. Its optionGroups resolve the nested options. A key such as "7:12" is looked up
        // only when the group id is neither null nor -1.
        val parent = optionGroups.firstOrNull { group -> group.options.any { it.id == item.menuItemId } }
        val group = parent?.options.orEmpty().firstOrNull { it.id == item.menuItemId }
        val idOverride = option?.id ?: group?.id ?: -1

        val price = item.price
        // The price id is matched first in the keyed option's prices, then in the group's; if
        // neither matches, the reference stays null.
        val matchedPrice = if (price != null) {
            option?.prices?.firstOrNull { it.id == price.id }
                ?: group?.prices?.firstOrNull { it.id == price.id }?.let { AvailabilityUtil.priceReferenceOf(it) }
        } else null

        // optionGroupId keeps the item's own group id unless that id is null or -1, in which case
        // it falls back to the parent's id.
        val parsedSpec = OrderedItemSpec(
            clientItemId = item.clientItemId ?: UUID.randomUUID().toString(),
            priceReference = matchedPrice,
            orderedItems = item.options.toOrderedItemSpecsWithOptions(optionsByKey, group?.optionGroups ?: emptyList()),
            quantity = item.orderItemQuantity ?: 1,
            specialInstructions = item.specialInstructions ?: "",
            id = idOverride,
            optionGroupId = item.menuItemGroupId?.takeIf { it != -1 } ?: parent?.id ?: -1,
            name = option?.name ?: group?.name ?: "",
            modType = parent?.modType,
            selectedHalfModifier = HalfModifier.parseOrNull(item.specialInstructions)
        )

        // If neither source matched, this spec is dropped and the plain toOrderedItemSpec mapping
        // is used instead.
        if (option == null && group == null) item.toOrderedItemSpec() else parsedSpec
    }
}

/**
 * Copies the other item's quantity, including null, then pairs each option with the other's option
 * that has the same client id and recurses. An unmatched option throws IllegalStateException,
 * while extra options on the other side are ignored.
 */
fun OrderMenuItemResponse.mergeQuantities(other: OrderMenuItemResponse) {
    orderItemQuantity = other.orderItemQuantity

    options?.forEach {
        val match = other.options?.find { candidate -> candidate.clientItemId == it.clientItemId }
            ?: throw IllegalStateException("Incompatible items (missing option ${it.clientItemId}): $this vs $other")
        it.mergeQuantities(match)
    }
}

/**
 * Builds a new item with recursively copied options and nulls the group id, id and special
 * instructions.
 */
fun OrderMenuItemResponse.deepCopy(): OrderMenuItemResponse {
    // Only the identifying fields of the price and discount are carried over
    val copy = OrderMenuItemResponse(
        menuItemId = menuItemId,
        menuItemGroupId = null,
        name = name,
        options = options?.map { it.deepCopy() },
        price = price?.let { PriceResponse(id = it.id) },
        orderItemQuantity = orderItemQuantity,
        priceOverridden = priceOverridden,
        discount = discount?.let { DiscountResponse(id = it.id, externalId = it.externalId, type = it.type) },
        externalItemId = externalItemId,
        id = null,
        redeemWithPoints = redeemWithPoints,
        specialInstructions = null,
        posPriceLevel = posPriceLevel,
        posItemId = posItemId,
        notMappedFlag = notMappedFlag,
        scanCodeItemId = scanCodeItemId
    )

    return copy
}

// Removes item IDs
fun List<OrderMenuItemResponse>.deepCopyAll() = ArrayList(this.map { it.deepCopy() })

/**
 * Mutates the receiver: applyQuantity(1) reduces its overridden price and its options to one unit
 * after the quantity has been read. The spec therefore pairs the original quantity with a per-unit
 * price, so quantity 3 at price 9 yields quantity 3 and price 3.
 */
fun OrderMenuItemResponse.toSharedOrderItem(generateClientIdIfEmpty: Boolean) : SharedOrderItem {
    val stubMenuItem = MenuItemDetail(
        id = menuItemId ?: -1,
        name = name ?: "",
        prices = price?.let { listOf(AvailabilityUtil.toPrice(AvailabilityUtil.toPriceReference(it))) } ?: emptyList()
    )

    val priceReference = price?.let { AvailabilityUtil.toPriceReference(it) }
    val quantity = orderItemQuantity ?: 1
    // Price and option quantities are brought down to a single item
    applyQuantity(1)

    // A UUID is generated only for a null or empty client id when the flag is set; otherwise a
    // null id becomes an empty string.
    val selection = OrderedItemSpec(
        clientItemId = if (clientItemId.isNullOrEmpty() && generateClientIdIfEmpty)
            UUID.randomUUID().toString() else clientItemId.orEmpty(),
        priceReference = priceReference,
        orderedItems = options.toOrderedItemSpecs(),
        quantity = quantity,
        specialInstructions = specialInstructions ?: "",
        id = menuItemId ?: -1,
        optionGroupId = menuItemGroupId ?: -1,
        name = stubMenuItem.name,
        priceOverridden = priceOverridden
    )

    val sharedItem = SharedOrderItem(
        externalItemId = externalItemId,
        menuItemDetail = stubMenuItem,
        orderedItem = selection,
        isRedeemedPoints = false
    )

    // Other properties
    sharedItem.discount = discount?.toDiscount()
    sharedItem.id = id
    sharedItem.posItemId = posItemId
    sharedItem.notMappedFlag = notMappedFlag
    sharedItem.posPriceLevel = posPriceLevel
    sharedItem.accumulationTimestamp = accumulationTimestamp

    // Overwrites the receiver's client id with the shared item's description.
    clientItemId = sharedItem.description

    return sharedItem
}
