/*
 * TableOrder holds one order as returned by the network layer, plus status checks derived from its
 * fields, and it is passed between Android components as a Parcelable. The status checks build on
 * each other: isClosed and isPaid make up isSettled, isExpired and allItemsPriced make up
 * isDiscardable, and isPayable combines isDiscardable with isSettled. writeToParcel and
 * CREATOR.createFromParcel must read and write the same sequence of values in the same order.
 * ecoFeeDetails parses a JSON value stored in metadata into display items.
 */
package com.lorlalin.shared.data.ui

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import app.model.EcoFeeDetails
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderStatus
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.util.unboxOrZero
import java.util.ArrayList
import java.util.TimeZone
import ordering.isTakeOut
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Hours
import parceling.readDateTime

/**
 * Most fields are nullable with defaults. table and tableRef are the only var fields, and because
 * this is a data class, changing them also changes equals and hashCode.
 */
data class TableOrder(
    val id: Int? = null,
    val clientOrderId: String? = null,
    val externalOrderId: String? = null,
    val posOrderId: String? = null,
    val restaurantId: Int = -1,
    val restaurant: Location? = null,
    val customerSeatings: List<CustomerSeating> = emptyList(),
    val tableChecks: List<TableCheck> = emptyList(),
    val orderType: OrderType? = null,
    val orderStatus: OrderStatus? = null,
    val pickUpTime: String? = null,
    val effectiveDatetime: DateTime? = null,
    val earliestReadyTime: DateTime? = null,
    val businessDate: DateTime? = null,
    val processingMessage: String? = null,
    val targetTime: String? = null,
    val notes: String? = null,
    val rewardsAndOffers: RewardsAndOffers? = null,
    val shouldRateApp: Boolean? = null,
    val curbsideData: CurbsideData? = null,
    val pairings: List<Pairing>? = null,
    val metadata: List<MetaData>? = null,
    var table: String? = null,
    var tableRef: String? = null,
    val isFirstOrder: Boolean? = null,
    val planAmounts: List<PlanAmount> = emptyList(),
    val kioskData: KioskOrderData? = null,
    val maxLoyaltyPayment: Double? = null,
    val charges: List<Charge>? = null,
    val isFavorite: Boolean? = false,
    val label: String? = null,
    val offerEntryNum: Int? = null
) : Parcelable {
    /**
     * Null when customerSeatings is empty.
     */
    val firstSeating: CustomerSeating?
        get() = customerSeatings.firstOrNull()

    val firstCheck: TableCheck?
        get() = tableChecks.firstOrNull()

    /**
     * Builds a fresh list on every access by joining each seating's items in seating order. A
     * seating whose item list is null adds nothing.
     */
    val orderMenuItems: ArrayList<OrderMenuItemResponse>
        get() = ArrayList<OrderMenuItemResponse>().also { list ->
            customerSeatings.forEach {
                list.addAll(it.orderMenuItems ?: emptyList())
            }
        }

    /**
     * Only these two statuses count as closed. Other statuses can still be settled through isPaid.
     */
    val isClosed: Boolean
        get() = orderStatus == OrderStatus.CLOSED_BY_POS || orderStatus == OrderStatus.CLOSED
    val isSettled: Boolean
        get() = isClosed || isPaid

    /**
     * When there is a first check, the order is paid only if that check's outAmount is non-null
     * and at most 0.0, and the status is past OPEN. For take-out the status must also be past
     * SUBMITTED_SUCCESS. For example, a take-out order with outAmount 0.0 and status
     * SUBMITTED_SUCCESS is not paid. The run block always yields a non-null Boolean, so the status
     * fallback after the elvis operator applies only when there are no checks.
     */
    val isPaid: Boolean
        get() = firstCheck?.run {
            val amountLeft = outAmount
            val paidAmountLeftStatus = if (orderType.isTakeOut()) {
                orderStatus != OrderStatus.OPEN && orderStatus != OrderStatus.SUBMITTED_SUCCESS
            } else {
                orderStatus != OrderStatus.OPEN
            }
            amountLeft != null && amountLeft <= 0.0 && paidAmountLeftStatus
        } ?: (orderStatus == OrderStatus.PAYMENT_PROCESSED || orderStatus == OrderStatus.PAID_SUCCESS)

    /**
     * Discardable means still inside the accumulation window while at least one item lacks an
     * accumulationTimestamp.
     */
    fun isDiscardable(appSettings: AppSettings): Boolean = !isExpired(appSettings) && !allItemsPriced()

    /**
     * An order with no items counts as fully priced. Otherwise every item needs a non-null
     * accumulationTimestamp.
     */
    fun allItemsPriced() =
        orderMenuItems.isEmpty() || orderMenuItems.none { it.accumulationTimestamp == null }

    /**
     * Uses whole hours against the device's default zone. With accumulationInDays = 2, the
     * order expires once 48 or more hours have passed since effectiveDatetime. A null
     * effectiveDatetime never expires.
     */
    fun isExpired(appSettings: AppSettings): Boolean {
        effectiveDatetime?.let {
            // hoursBetween truncates to whole hours, so 47 hours and 59 minutes counts as 47. With
            // accumulationInDays = 0, any effectiveDatetime that is not in the future expires at
            // once. A future effectiveDatetime gives negative hours and never expires.
            val now = DateTime(DateTimeZone.forTimeZone(TimeZone.getDefault()))
            return Hours.hoursBetween(it, now).hours >= (appSettings.accumulationInDays * 24)
        }
        return false
    }

    /**
     * An expired order with unpriced items is not discardable, so it is payable whenever it is
     * settled.
     */
    fun isPayable(appSettings: AppSettings): Boolean = !isDiscardable(appSettings) && isSettled

    /**
     * Reports only the item count and leaves out most fields, which keeps log lines short.
     */
    override fun toString(): String {
        return "TableOrder(" +
                "id=$id, " +
                "posOrderId=$posOrderId, " +
                "restaurantId=$restaurantId, " +
                "orderMenuItems=[${orderMenuItems.size}], " +
                "tableChecks=$tableChecks, " +
                "orderType=$orderType, " +
                "orderStatus=$orderStatus, " +
                "processingMessage=$processingMessage, " +
                "targetTime=$targetTime" +
                ")"
    }

    /**
     * The layout is positional. Each nullable value is preceded by an int flag (0 for absent, 1
     * for present), and each list is preceded by its size. Any change here must be mirrored
     * exactly in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(clientOrderId)
        parcel.writeString(externalOrderId)
        parcel.writeString(posOrderId)
        parcel.writeInt(restaurantId)
        if (restaurant == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes itself inline into the same parcel, and Location.CREATOR
            // reads it back at the matching position.
            restaurant.writeToParcel(parcel, flags)
        }
        parcel.writeInt(customerSeatings.size)
        customerSeatings.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(tableChecks.size)
        tableChecks.forEach { it.writeToParcel(parcel, flags) }
        if (orderType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Enums are stored by constant name. Renaming a constant makes valueOf throw an
            // IllegalArgumentException when an older parcel is read.
            parcel.writeString(orderType.name)
        }
        if (orderStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(orderStatus.name)
        }
        parcel.writeString(pickUpTime)
        // Date times are written as strings, empty when absent
        parcel.writeString(effectiveDatetime?.toString() ?: "")
        parcel.writeString(earliestReadyTime?.toString() ?: "")
        parcel.writeString(businessDate?.toString() ?: "")
        parcel.writeString(processingMessage)
        parcel.writeString(targetTime)
        parcel.writeString(notes)
        if (rewardsAndOffers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            rewardsAndOffers.writeToParcel(parcel, flags)
        }
        if (shouldRateApp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A nullable Boolean takes two ints: the presence flag, then 1 or 0.
            parcel.writeInt(if (shouldRateApp) 1 else 0)
        }
        if (curbsideData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            curbsideData.writeToParcel(parcel, flags)
        }
        // Nullable lists carry a presence flag before the size, so null and empty stay distinct.
        // customerSeatings, tableChecks and planAmounts write only a size and always come back as
        // non-null lists.
        if (pairings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pairings.size)
            pairings.forEach { it.writeToParcel(parcel, flags) }
        }
        if (metadata == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(metadata.size)
            metadata.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(table)
        parcel.writeString(tableRef)
        if (isFirstOrder == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isFirstOrder) 1 else 0)
        }
        parcel.writeInt(planAmounts.size)
        planAmounts.forEach { it.writeToParcel(parcel, flags) }
        if (kioskData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            kioskData.writeToParcel(parcel, flags)
        }
        if (maxLoyaltyPayment == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Written only after its presence flag, and read back with readDouble in the same
            // position.
            parcel.writeDouble(maxLoyaltyPayment)
        }
        if (charges == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(charges.size)
            charges.forEach { it.writeToParcel(parcel, flags) }
        }
        if (isFavorite == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isFavorite) 1 else 0)
        }
        parcel.writeString(label)
        if (offerEntryNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(offerEntryNum)
        }
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    val ecoFeeDetails: List<EcoFeeItem>
        get() {
            // Uses the first metadata entry whose key matches EcoFeeDetails ignoring case. A
            // missing entry, a null value or a blank value all give an empty list.
            val items = metadata?.firstOrNull { it.key.equals("EcoFeeDetails", ignoreCase = true) }?.value?.takeIf { it.isNotBlank() }
                ?: return emptyList()
            return try {
                // Any exception from parsing or mapping, such as malformed JSON, is caught and
                // gives an empty list.
                Gson().fromJson<List<EcoFeeDetails>>(items, EcoFeeItemListToken().type)
                    .map { amount ->
                    val quantity = amount.quantity ?: 1
                    val label = amount.label.orEmpty()
                    // For an entry with quantity 2, label Bag and amount 3.5, this gives title "2x
                    // Bag" with amount 3.5. A missing quantity becomes 1 and a missing label
                    // becomes an empty string.
                    EcoFeeItem(amount = amount.amount.unboxOrZero(), title = "${quantity}x $label")
                }
            } catch (e: Exception) {
                emptyList()
            }
        }

    /**
     * The subclass keeps the generic type List<EcoFeeDetails> available at runtime, so Gson can
     * build typed elements.
     */
    private class EcoFeeItemListToken : TypeToken<List<EcoFeeDetails>>()

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android's
     * Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<TableOrder> {
        /**
         * Kotlin evaluates the arguments left to right, so the reads happen in written order, and
         * each argument fills the next constructor parameter. Reordering the constructor
         * parameters therefore requires moving both the write and the read.
         */
        override fun createFromParcel(parcel: Parcel): TableOrder = TableOrder(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            if (parcel.readInt() == 0) null else Location.CREATOR.createFromParcel(parcel),
            mutableListOf<CustomerSeating>().apply {
                repeat(parcel.readInt()) {
                    // Seatings are read through the parcelize parcelableCreator, while the other
                    // nested types use their own CREATOR.
                    add(parcelableCreator<CustomerSeating>().createFromParcel(parcel))
                }
            },
            mutableListOf<TableCheck>().apply {
                repeat(parcel.readInt()) {
                    add(TableCheck.CREATOR.createFromParcel(parcel))
                }
            },
            if (parcel.readInt() == 0) null else OrderType.valueOf(parcel.readString()!!),
            if (parcel.readInt() == 0) null else OrderStatus.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readDateTime(),
            parcel.readDateTime(),
            parcel.readDateTime(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else RewardsAndOffers.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else CurbsideData.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else ArrayList<Pairing>().apply {
                repeat(parcel.readInt()) {
                    add(Pairing.CREATOR.createFromParcel(parcel))
                }
            },
            if (parcel.readInt() == 0) null else ArrayList<MetaData>().apply {
                repeat(parcel.readInt()) {
                    add(MetaData.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            ArrayList<PlanAmount>().apply {
                repeat(parcel.readInt()) {
                    add(PlanAmount.CREATOR.createFromParcel(parcel))
                }
            },
            if (parcel.readInt() == 0) null else KioskOrderData.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else ArrayList<Charge>().apply {
                repeat(parcel.readInt()) {
                    add(Charge.CREATOR.createFromParcel(parcel))
                }
            },
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt()
        )

        override fun newArray(size: Int): Array<TableOrder?> = arrayOfNulls(size)
    }
}
