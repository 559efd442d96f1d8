/*
 * Represents one ordered item as a tree node whose children are nested OrderedItemSpec entries,
 * and derives its prices, points and meal-plan quantity from its price reference, quantity and
 * modifiers. The price and flattening logic recurse through the children, so a parent's figures
 * include its whole subtree. Parcel support is written by hand: writeToParcel and
 * CREATOR.createFromParcel handle the fields in one fixed order and recurse into children the same
 * way, so the two must be changed together.
 */
package com.lorlalin.shared.data.ui

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.availability.ServerAvailabilityStatus
import com.lorlalin.shared.data.network.model.ModType
import java.io.Serializable

/**
 * Several fields are var, so derived values such as unitPrice and totalPrice are recomputed on
 * each read and follow later changes to priceOverridden, selectedHalfModifier and similar fields.
 */
data class OrderedItemSpec(
    var clientItemId: String,
    val priceReference: PriceReference? = null,
    val orderedItems: List<OrderedItemSpec> = emptyList(), // Nested child items
    val quantity: Int = 1,
    val specialInstructions: String = "",
    val id: Int = 0,
    val optionGroupId: Int = -1,
    override val name: String = "",
    var priceOverridden: Double? = null,     // Overrides the calculated unit price when set
    var serverPriceInPoints: Int? = null,
    var availabilityStatus: ServerAvailabilityStatus? = null,
    var scanCodeItemId: String? = null,

    private var modType: ModType? = null,
    var selectedHalfModifier: HalfModifier? = null,
    var posItemId: String? = null,
    var notMappedFlag: Boolean? = null,
    var posPriceLevel: String? = null,
    var optionId: Int? = null,
    var externalItemId: String? = null,
) : Describable, Parcelable, Serializable {

    /**
     * Builds one presentation string per direct child and joins them with the default ", "
     * separator; with no children the result is an empty string.
     */
    override val childrenPresentation: String
        get() = orderedItems.joinToString { child ->
            ItemSelectableChildrenPresentation(this)(child)
        }

    override val priority: Int
        get() {
            return quantity
        }

    val pricedItems: List<OrderedItemSpec>
        get() {
            // Only direct children are checked, and the filter uses unitPrice, so a child priced
            // only through priceOverridden and with a zero base amount is left out.
            if (orderedItems.isNullOrEmpty()) return emptyList()
            return orderedItems.filter { it.unitPrice > 0 }
        }

    val effectiveQuantity: Int
        get() {
            // Counts the quantity only when a price reference exists and is eligible for the meal
            // plan; otherwise the item contributes 0, for example quantity 3 with an ineligible
            // reference gives 0.
            return if (priceReference == null) 0
            else {
                if (priceReference.isEligibleForMealPlanFlag) quantity else 0
            }
        }

    val totalPoints: Int
        get() {
            // A server points price wins over the reference's points amount, and either is
            // multiplied by quantity, for example 50 server points with quantity 2 gives 100; with
            // neither set the result is 0.
            return (this.serverPriceInPoints ?: this.priceReference?.pointsAmount ?: 0) * quantity

        }

    val unitPrice: Double
        get() {
            val basePrice = priceReference?.amount ?: 0.0

            // Apply half pizza discount if applicable
            val multiplier = if (modType == ModType.PIZZA_INGREDIENTS) {
                if (selectedHalfModifier == HalfModifier.LEFT ||
                    selectedHalfModifier == HalfModifier.RIGHT
                ) {
                    0.5 // Half price for half pizzas
                } else {
                    1.0 // Full price
                }
            } else {
                1.0
            }

            return basePrice * multiplier
        }

    val totalPrice: Double
        get() {
            // use override if set, else fallback to calculated unit price
            val unitBase = priceOverridden ?: unitPrice
            // priceOverridden replaces only this item's unit price; children are still priced
            // through their own totalPrice.
            val currentPrice = unitBase * quantity

            val nestedPrice = orderedItems.sumOf { child ->
                child.totalPrice
            }
            // Each child's totalPrice already includes the child's own quantity, and the sum is
            // multiplied again by this item's quantity, for example unit 2.0, quantity 3 and two
            // children at 1.0 each gives 2.0 * 3 + 6.0 = 12.0.
            return nestedPrice * quantity + currentPrice
        }

    // Helper to check if item has pizza ingredients
    fun hasPizzaIngredients(): Boolean {
        return modType == ModType.PIZZA_INGREDIENTS ||
                modType == ModType.PIZZA_HALF_INGREDIENTS
    }

    fun hasPriceReference(): Boolean {
        // Unlike its name suggests, a present reference is not enough; it must also be eligible
        // for the meal plan.
        return this.priceReference != null && this.priceReference.isEligibleForMealPlanFlag
    }

    fun hasPizzaIngredientChildren(): Boolean {
        // Searches every descendant, not just direct children, for a PIZZA_INGREDIENTS or
        // PIZZA_HALF_INGREDIENTS mod type.
        val children = flattenOrderedItems()
        if (children.isNotEmpty()) {
            return children.any { it.hasPizzaIngredients() }
        }
        return false
    }

    /**
     * Produces a depth-first, pre-order list of all descendants: each child is added and its own
     * subtree follows it directly; this item itself is not included.
     */
    fun flattenOrderedItems(): ArrayList<OrderedItemSpec> {
        val tree = ArrayList<OrderedItemSpec>()
        for (childItem in orderedItems) {
            tree.add(childItem)
            if (orderedItems.any { it.orderedItems.isNotEmpty() }) {
                if (childItem.orderedItems.isNotEmpty()) {
                    tree.addAll(childItem.flattenOrderedItems())
                }
            }

        }
        return tree
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderedItemSpec> {
            override fun createFromParcel(parcel: Parcel): OrderedItemSpec {
                // Fields must be read in exactly the order writeToParcel writes them; any mismatch
                // shifts every later read.
                val clientItemId = parcel.readString()!!

                val hasPriceReference = parcel.readInt() != 0
                val priceReference = if (hasPriceReference) {
                    // Reads the nested object with the kotlinx.parcelize creator, so
                    // PriceReference must be a @Parcelize class whose layout matches its
                    // writeToParcel call.
                    parcelableCreator<PriceReference>().createFromParcel(parcel)
                } else null

                val orderedItemsSize = parcel.readInt()
                val orderedItems = ArrayList<OrderedItemSpec>(orderedItemsSize)
                // Children are rebuilt recursively with this same creator, matching the
                // size-then-items layout written by writeToParcel.
                repeat(orderedItemsSize) { orderedItems.add(createFromParcel(parcel)) }

                val quantity = parcel.readInt()
                val specialInstructions = parcel.readString()!!
                val id = parcel.readInt()
                val optionGroupId = parcel.readInt()
                val name = parcel.readString()!!

                // Nullable non-string values use an int flag, nonzero meaning a value follows;
                // absent values write only the flag.
                val priceOverridden = if (parcel.readInt() != 0) parcel.readDouble() else null
                val serverPriceInPoints = if (parcel.readInt() != 0) parcel.readInt() else null
                val statusName = if (parcel.readInt() != 0) parcel.readString()!! else null
                // Enums travel by name, so renaming a constant makes valueOf throw
                // IllegalArgumentException on parcels written before the rename.
                val availabilityStatus = statusName?.let { ServerAvailabilityStatus.valueOf(it) }
                
                // Nullable strings are read directly because Parcel.writeString records null
                // itself, without a separate flag.
                val scanCodeItemId = parcel.readString()

                val modTypeName = if (parcel.readInt() != 0) parcel.readString()!! else null
                val modType = modTypeName?.let { ModType.valueOf(it) }
                val halfModifierName = if (parcel.readInt() != 0) parcel.readString()!! else null
                val selectedHalfModifier = halfModifierName?.let { HalfModifier.valueOf(it) }
                val posItemId = parcel.readString()

                // The Boolean is stored as two ints: the presence flag, then 1 or 0 for the value.
                val notMappedFlag = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                val posPriceLevel = parcel.readString()
                val optionId = if (parcel.readInt() != 0) parcel.readInt() else null
                val externalItemId = parcel.readString()
                
                return OrderedItemSpec(
                    clientItemId,
                    priceReference,
                    orderedItems,
                    quantity,
                    specialInstructions,
                    id,
                    optionGroupId,
                    name,
                    priceOverridden,
                    serverPriceInPoints,
                    availabilityStatus,
                    scanCodeItemId,
                    modType,
                    selectedHalfModifier,
                    posItemId,
                    notMappedFlag,
                    posPriceLevel,
                    optionId,
                    externalItemId
                )
            }

            // Called by the framework when unparcelling arrays; slots stay null until filled.
            override fun newArray(size: Int): Array<OrderedItemSpec?> = arrayOfNulls(size)
        }

    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(clientItemId)

        if (priceReference != null) {
            out.writeInt(1)
            priceReference.writeToParcel(out, flags)
        } else {
            out.writeInt(0)
        }

        out.writeInt(orderedItems.size)
        orderedItems.forEach { it.writeToParcel(out, flags) }

        out.writeInt(quantity)
        out.writeString(specialInstructions)
        out.writeInt(id)
        out.writeInt(optionGroupId)
        out.writeString(name)

        // Copying the var into a local allows the null check to smart-cast, which the mutable
        // property itself would not permit.
        val priceOverridden = this.priceOverridden
        if (priceOverridden != null) {
            out.writeInt(1)
            out.writeDouble(priceOverridden)
        } else {
            out.writeInt(0)
        }

        val serverPriceInPoints = this.serverPriceInPoints
        if (serverPriceInPoints != null) {
            out.writeInt(1)
            out.writeInt(serverPriceInPoints)
        } else {
            out.writeInt(0)
        }

        val availabilityStatus = this.availabilityStatus
        if (availabilityStatus != null) {
            out.writeInt(1)
            out.writeString(availabilityStatus.name)
        } else {
            out.writeInt(0)
        }

        // Written with no flag because createFromParcel reads it with plain readString, which
        // restores null directly.
        out.writeString(scanCodeItemId)

        val modType = this.modType
        if (modType != null) {
            out.writeInt(1)
            out.writeString(modType.name)
        } else {
            out.writeInt(0)
        }

        val selectedHalfModifier = this.selectedHalfModifier
        if (selectedHalfModifier != null) {
            out.writeInt(1)
            out.writeString(selectedHalfModifier.name)
        } else {
            out.writeInt(0)
        }

        out.writeString(posItemId)

        val notMappedFlag = this.notMappedFlag
        if (notMappedFlag != null) {
            out.writeInt(1)
            out.writeInt(if (notMappedFlag) 1 else 0)
        } else {
            out.writeInt(0)
        }

        out.writeString(posPriceLevel)

        val optionId = this.optionId
        if (optionId != null) {
            out.writeInt(1)
            out.writeInt(optionId)
        } else {
            out.writeInt(0)
        }

        out.writeString(externalItemId)
    }
}
