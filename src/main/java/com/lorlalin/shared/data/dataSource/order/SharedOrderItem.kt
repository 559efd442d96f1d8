/*
 * Implements an order line on top of a menu item detail and an ordered item spec, and derives
 * quantity, name, price, description and availability from those two objects. toOrderMenuItem
 * builds the server request and rewrites the line as a scan-code entry when needed. writeToParcel
 * and CREATOR.createFromParcel must handle fields in the same order, with a 0/1 int in front of
 * each nullable non-string value. joinItemNames and getModifierDescription turn nested option
 * specs into a comma-separated display string.
 */
package com.lorlalin.shared.data.dataSource.order

import android.os.Parcel
import android.os.Parcelable

import mapping.toOrderedOptionResponse

import com.lorlalin.shared.data.availability.ServerAvailabilityStatus
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PriceResponse
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.HalfModifier
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.MenuItemType
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.features.order.details.MealBalanceState

/**
 * isEditableOptions defaults to true only when the ordered item's clientItemId is non-empty.
 */
data class SharedOrderItem(
    var externalItemId: String?,
    val menuItemDetail: MenuItemDetail,
    val orderedItem: OrderedItemSpec,
    override var discount: Discount? = null,
    override val isEditableOptions: Boolean = orderedItem.clientItemId.isNotEmpty(),
    override val canRemoveItem: Boolean = true,
    var notMappedFlag: Boolean? = null,
    var posPriceLevel: String? = null,
    var accumulationTimestamp: String? = null,
    override var isRedeemedPoints: Boolean = false,
    override var id: Int? = null,
    var posItemId: String? = null,
    var isAvailable: Boolean = true,
    var needSentToKitchen: Boolean = false,
) : OrderItem {

    /**
     * This is declared outside the primary constructor, so it takes no part in equals, hashCode or
     * copy. It is also not parcelled, so it is null after an item is restored from a Parcel.
     */
    override var detailsListener: MealBalanceState? = null

    override fun toOrderMenuItem(orderType: OrderType): OrderMenuItemResponse {
        val orderedMenuItemResponse = OrderMenuItemResponse(
            externalItemId = externalItemId,
            menuItemId = menuItemDetail.id.takeIf { it != -1 },
            menuItemGroupId = orderedItem.optionGroupId.takeIf { it != -1 },
            options = orderedItem.orderedItems.map { it.copy(quantity = it.priority * orderedItem.priority).toOrderedOptionResponse() },
            specialInstructions = orderedItem.specialInstructions.takeIf { it.isNotEmpty() },
            orderItemQuantity = orderedItem.priority,
            price = orderedItem.priceReference?.let {
                PriceResponse(
                    id = it.id,
                    isEligibleForMealPlanFlag = it.isEligibleForMealPlanFlag,
                )
            },
            priceOverridden = orderedItem.priceOverridden,
            clientItemId = description,
            id = id,
            accumulationTimestamp = accumulationTimestamp,
            posItemId = posItemId,
            posPriceLevel = posPriceLevel,
            notMappedFlag = notMappedFlag
        )
        // Scanned items are sent by scan code instead of a mapped menu item
        if (orderType == OrderType.ScanAndPayOrder || !orderedItem.scanCodeItemId.isNullOrEmpty()) {
            // Copies the menu item id into scanCodeItemId as text, sets menuItemId to 0 and flags
            // the line as not mapped. This happens for every ScanAndPay order and for any item
            // that has a scan code id.
            orderedMenuItemResponse.apply {
                scanCodeItemId = this.menuItemId.toString()
                menuItemId = 0
                notMappedFlag = true
            }
        }
        return orderedMenuItemResponse
    }

    /**
     * This is false when the type list is empty.
     */
    override val hasRecipeItem: Boolean
        get() = menuItemDetail.menuItemTypes.any { it == MenuItemType.RecipeItem }

    override val itemNumber: Int
        get() = menuItemDetail.id


    /**
     * For a given half, keeps the pizza-ingredient options set to that half. When WHOLE is
     * requested, it also keeps every option with no half set. Nested names are not appended.
     */
    fun getModifierDescription(halfModifier: HalfModifier): String {
        return orderedItem.flattenOrderedItems()
            .filter {
                (it.hasPizzaIngredients() && it.selectedHalfModifier == halfModifier)
                        || (halfModifier == HalfModifier.WHOLE && it.selectedHalfModifier == null)
            }.let { joinItemNames(it, false) }
    }

    /**
     * This same priority value is sent as orderItemQuantity in toOrderMenuItem.
     */
    override val quantity: Int
        get() = orderedItem.priority

    override val name: String
        get() = menuItemDetail.name

    override val price: Double
        get() = orderedItem.totalPrice

    /**
     * A missing status is treated as Available.
     */
    override val availabilityStatus: ServerAvailabilityStatus
        get() = orderedItem.availabilityStatus ?: ServerAvailabilityStatus.Available

    override val description: String
        get() = orderedItem.clientItemId

    override val isNeedSentToKitchen: Boolean
        get() = needSentToKitchen

    /**
     * The order of these writes is the parcel format. createFromParcel reads in the same sequence,
     * so a new field must be added at the same position in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(externalItemId)
        menuItemDetail.writeToParcel(parcel, flags)
        orderedItem.writeToParcel(parcel, flags)
        // A nullable value is preceded by 1 when present and 0 when absent. A set notMappedFlag
        // therefore takes two ints.
        if (discount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            discount!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (isEditableOptions) 1 else 0)
        parcel.writeInt(if (canRemoveItem) 1 else 0)
        if (notMappedFlag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (notMappedFlag!!) 1 else 0)
        }
        parcel.writeString(posPriceLevel)
        parcel.writeString(accumulationTimestamp)
        parcel.writeInt(if (isRedeemedPoints) 1 else 0)
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        }
        parcel.writeString(posItemId)
        parcel.writeInt(if (isAvailable) 1 else 0)
        parcel.writeInt(if (needSentToKitchen) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SharedOrderItem> = object : Parcelable.Creator<SharedOrderItem> {
            // Each readInt() == 0 check consumes the presence flag before the optional value that
            // follows it, which keeps later reads aligned.
            override fun createFromParcel(parcel: Parcel): SharedOrderItem {
                return SharedOrderItem(
                    externalItemId = parcel.readString(),
                    menuItemDetail = MenuItemDetail.CREATOR.createFromParcel(parcel),
                    orderedItem = OrderedItemSpec.CREATOR.createFromParcel(parcel),
                    discount = if (parcel.readInt() == 0) {
                        null
                    } else {
                        Discount.CREATOR.createFromParcel(
                            parcel
                        )
                    },
                    isEditableOptions = parcel.readInt() != 0,
                    canRemoveItem = parcel.readInt() != 0,
                    notMappedFlag = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    posPriceLevel = parcel.readString(),
                    accumulationTimestamp = parcel.readString(),
                    isRedeemedPoints = parcel.readInt() != 0,
                    id = if (parcel.readInt() == 0) null else parcel.readInt(),
                    posItemId = parcel.readString(),
                    isAvailable = parcel.readInt() != 0,
                    needSentToKitchen = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SharedOrderItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Joins option names with ", " and adds the quantity after a non-breaking space when it is
         * above 1. For example, Cheese with priority 2 and Olives with priority 1 give "Cheese
         * (2), Olives". With includeHalved, each item's nested options are joined recursively and
         * added as one more entry. Blank results are dropped.
         */
        fun joinItemNames(items: List<OrderedItemSpec>, includeHalved: Boolean): String {
            return items
                .flatMap {
                    val quantity = it.priority
                    val itemNames = mutableListOf<String>()
                    val name = it.name
                    // A blank name is skipped, but that item's nested options can still be listed.
                    if (name.isNotBlank()) {
                        itemNames.add(
                            if (quantity > 1)
                                name.trim() + "\u00A0($quantity)"
                            else
                                name.trim()
                        )
                    }
                    if (includeHalved && it.orderedItems.isNotEmpty()) {
                        itemNames.add(joinItemNames(it.orderedItems, includeHalved))
                    }
                    return@flatMap itemNames
                }
                .filter { it.isNotBlank() }
                .joinToString()
        }
    }

}
