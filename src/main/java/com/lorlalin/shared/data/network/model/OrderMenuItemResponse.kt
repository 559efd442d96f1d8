/*
 * Models one order line item as read from and written to JSON by Gson, and passed between Android
 * components as a Parcelable. Its options are items of the same type, so one item is the root of a
 * tree. flatten walks that tree, and formatForModifier and hasHalfModifier build on it.
 * getTotalPrice, getDiscountAmount and getPricedOptions compute prices recursively through the
 * companion helpers. clearPriceOverrides changes the tree in place.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcelable
import com.lorlalin.shared.data.availability.ServerAvailabilityStatus
import com.lorlalin.shared.data.ui.HalfModifier
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every parameter has a default, so a no-argument constructor exists and defaults such as
 * NO_ACTION stay in place for keys absent from the JSON, while an explicit JSON null replaces
 * them.
 */
@Parcelize
data class OrderMenuItemResponse(
    @SerializedName("Id") var id: Int? = null,
    @SerializedName("MenuItemId") var menuItemId: Int? = null,
    @SerializedName("MenuItemGroupId") var menuItemGroupId: Int? = null,
    @SerializedName("MenuItem") var menuItem: MenuItemResponse? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Options") var options: List<OrderMenuItemResponse>? = null,
    @SerializedName("SpecialInstructions") var specialInstructions: String? = null,
    @SerializedName("OrderItemQuantity") var orderItemQuantity: Int? = null,
    @SerializedName("Price") var price: PriceResponse? = null,
    @SerializedName("PriceOverridden") var priceOverridden: Double? = null,
    @SerializedName("PointsAmount") var pointsAmount: Int? = null,
    @SerializedName("Discount") var discount: DiscountResponse? = null,
    @SerializedName("IsAvailable") var isAvailable: Boolean? = null,
    @SerializedName("PaidFlag") var paidFlag: Boolean? = null,
    @SerializedName("ExternalItemId") var externalItemId: String? = null,
    @SerializedName("ClientItemId") var clientItemId: String? = null,
    @SerializedName("Action") var action: Action? = Action.NO_ACTION,
    @SerializedName("AvailabilityStatus") var availabilityStatus: ServerAvailabilityStatus? = ServerAvailabilityStatus.Available,
    @SerializedName("ModType") var modType: ModType? = ModType.UNDEFINED,
    @SerializedName("RedeemWithPoints") var redeemWithPoints: Boolean? = null,
    @SerializedName("AccumulationTimestamp") var accumulationTimestamp: String? = null,
    @SerializedName("POSItemId") var posItemId: String? = null,
    @SerializedName("POSPriceLevel") var posPriceLevel: String? = null,
    @SerializedName("ScanCodeItemId") var scanCodeItemId: String? = null,
    @SerializedName("NotMappedFlag") var notMappedFlag: Boolean? = null,
    @SerializedName("SubmittedByCustomer") val submittedByCustomer: Boolean? = null,
    @SerializedName("Dispute") var dispute: DisputeResponse? = null,
    @SerializedName("FavoriteFlag") var favoriteFlag: Boolean? = null,
    @SerializedName("ReorderFlag") var reorderFlag: Boolean? = null,
) : Parcelable {

    // Options with an id of Int.MIN_VALUE are left out.
    fun getValidOptions() = options?.filterTo(ArrayList()) { it.id != Int.MIN_VALUE }

    // The quantity counts only when the price is eligible for the meal plan.
    fun getAvailableQuantity() =
        (price?.takeIf { it.isEligibleForMealPlanFlag == true }?.let { orderItemQuantity })
            ?: 0

    // Recurses through every option, including those with id Int.MIN_VALUE that flatten skips.
    fun clearPriceOverrides() {
        priceOverridden = null
        options?.forEach { it.clearPriceOverrides() }
    }

    // Checks only the descendants returned by flatten, never this item itself, and compares exact
    // uppercase strings.
    fun hasHalfModifier(): Boolean = flatten().any {
        it.specialInstructions == "RIGHT" || it.specialInstructions == "WHOLE" || it.specialInstructions == "LEFT"
    }


    // An override replaces the whole product rather than being multiplied; amount 2.5 with
    // quantity 3 gives 7.5, and a null quantity counts as 1.
    fun getBasePrice(): Double {
        return priceOverridden ?: ((price?.amount ?: 0.0) * (orderItemQuantity ?: 1))
    }

    fun hasDiscount(): Boolean {
        // A discount object whose value is null counts as no discount.
        return discount != null && discount!!.value != null
    }

    fun getDiscountAmount(): Double {
        val value = discount?.value ?: 0.0
        // Only an explicit false marks a percentage; a null valueIsAmount treats the value as a
        // fixed amount.
        val isPercentage = discount?.valueIsAmount == false
        return if (isPercentage) {
            // The percentage applies to the total with options, so 10 on a total of 20.0 gives
            // 2.0.
            getTotalPrice() * value / 100
        } else value
    }

    // Pre-order walk in which each valid option is followed by its own valid descendants; the
    // result is a new list, and empty when options is null.
    fun flatten(): ArrayList<OrderMenuItemResponse> = getValidOptions()?.mapIndexed { _, modifier ->
        arrayListOf(modifier).apply {
            if (!modifier.options.isNullOrEmpty()) addAll(modifier.flatten())
        }
    }?.flatten().orEmpty().toCollection(ArrayList())

    fun formatForModifier(halfModifier: HalfModifier) = flatten().filter {
        // WHOLE also takes options with null or blank instructions, which counts them as whole.
        halfModifier.name == it.specialInstructions || (halfModifier == HalfModifier.WHOLE &&
                (it.specialInstructions == null || it.specialInstructions?.isBlank() == true))
    }.joinItemNames(false)

    // Uses each option's full total, so an option with no price of its own is still kept when its
    // sub-options cost something.
    fun getPricedOptions() = getValidOptions()?.filter { it.getTotalPrice() > 0.0 }
        .orEmpty()

    // Removed modifiers lower the price; all other modifiers add their own price and that of their options.
    fun getTotalPrice(): Double {
        fun OrderMenuItemResponse.directPrice() =
            priceOverridden ?: ((price?.amount ?: 0.0) * (orderItemQuantity ?: 1))

        val base = priceOverridden ?: ((price?.amount ?: 0.0) * (orderItemQuantity ?: 1))

        // Only direct options marked REMOVE are subtracted, and only their own price, not their
        // sub-options.
        val removedDelta = options
            ?.filter { it.action == Action.REMOVE }
            ?.sumOf { it.directPrice() } ?: 0.0

        val addedDelta = options
            ?.filter { it.action != Action.REMOVE }
            ?.sumOf { r -> r.directPrice() + r.sumOptionPrices { it.directPrice() } } ?: 0.0

        return base - removedDelta + addedDelta
    }

    companion object {
        // The receipt and issue rows call it with the list as an argument.
        @JvmName("joinItemNamesOf")
        fun joinItemNames(items: List<OrderMenuItemResponse>, includeSpecialInstructions: Boolean) =
            items.joinItemNames(includeSpecialInstructions)

        fun List<OrderMenuItemResponse>.joinItemNames(includeSpecialInstructions: Boolean): String =
            buildList {
                this@joinItemNames.forEach { item ->
                    val qty = item.orderItemQuantity ?: 1
                    item.name?.takeIf { it.isNotBlank() }?.let {
                        // A non-breaking space keeps the count with the name, so "Fries" with
                        // quantity 2 becomes "Fries (2)".
                        val line = if (qty > 1) "${it.trim()}\u00A0($qty)" else it.trim()
                        add(line)
                    }
                    if (includeSpecialInstructions && !item.options.isNullOrEmpty()) {
                        // Nested options become one joined entry in this list, and they always
                        // include their own sub-options.
                        add(item.options!!.joinItemNames(true))
                    }
                }
            }.filter { it.isNotBlank() }.joinToString()


        /**
         * Sums priceOf over all descendants but not over the receiver; children of 1.0 and 2.0,
         * the first with a 0.5 child, give 3.5.
         */
        fun OrderMenuItemResponse.sumOptionPrices(priceOf: (OrderMenuItemResponse) -> Double): Double =
            options?.fold(0.0) { acc, child ->
                acc + (priceOf(child) + child.sumOptionPrices(priceOf))
            } ?: 0.0

    }

}

// Property forms of the getters, as the receipt and issue rows read them.
val OrderMenuItemResponse.totalPrice: Double get() = getTotalPrice()
val OrderMenuItemResponse.availableQuantity get() = getAvailableQuantity()
/**
 * Null when options is null; otherwise a new filtered list.
 */
val OrderMenuItemResponse.validOptions get() = getValidOptions()
val OrderMenuItemResponse.pricedOptions get() = getPricedOptions()
