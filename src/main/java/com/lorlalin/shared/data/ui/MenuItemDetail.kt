/*
 * Holds one menu item's full detail for the UI (prices, options, sold-out state and availability
 * window) and carries it between Android components as a Parcel. writeToParcel flattens the fields
 * in a fixed order, and CREATOR.createFromParcel reads them back in that same order straight into
 * the constructor, so the two must always change together. The mutable sold-out and availability
 * properties implement SoldOutView and AvailabilityState, so other code can update them in place.
 * Two derived properties read the option group lists to flag combo items and restricted required
 * groups.
 */
package com.lorlalin.shared.data.ui

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

import app.availability.AvailabilityState
import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.soldout.SoldOutState
import soldout.SoldOutView

import java.util.TimeZone

import org.joda.time.LocalTime

/**
 * Every parameter has a default, so MenuItemDetail() yields an empty item with id 0,
 * parentItemGroupId -1 and isAvailable true. As a data class, equals and hashCode cover every
 * constructor property, including the var ones, so mutating them changes equality.
 */
data class MenuItemDetail(
    val id: Int = 0,
    val name: String = "",
    val description: String = "",
    val imageUrl: String = "",
    val prices: List<Price> = emptyList(),
    var ingredients: List<OptionReference> = emptyList(),
    val allergies: List<String> = emptyList(),
    val badges: List<String> = emptyList(),
    val optionGroups: List<OptionGroupFulfilled> = emptyList(),
    val isCustomizable: Boolean = false,
    val requiredOptionGroups: List<OptionGroupReference> = emptyList(),
    override var isSoldOut: Boolean = false,
    override var soldOutState: SoldOutState = SoldOutState.AVAILABLE,
    val isDailySpecial: Boolean = false,
    val maxQuantityPerOrder: Int = 0,
    val parentItemGroupId: Int = -1,
    val discount: Discount? = null,
    val hasNutrition: Boolean = false,
    val menuItemTypes: List<MenuItemType> = emptyList(),
    override var isAvailable: Boolean = true,
    override var availabilityStatus: AvailabilityTimeStatus = AvailabilityTimeStatus.UNKNOWN,
    override var nextAvailability: AvailabilitySchedule? = null,
    override var scheduleDay: DayOfWeek? = null,
    override var startTime: LocalTime? = null,
    override var endTime: LocalTime? = null,
    override var restaurantTimeZone: TimeZone? = null,
    override var closedOrderFlow: List<OrderType> = emptyList(),
    override var isOnlyAfterMidnightAvailability: Boolean = false,
) : Parcelable, AvailabilityState, SoldOutView {
    // The item's id, as the modification views' discount filter reads it.
    val itemId: Int get() = id


    override fun describeContents(): Int {
        return 0 // Return 0 for simple types; return CONTENTS_FILE_DESCRIPTOR for file descriptors.
    }

    /**
     * Uses a fixed layout. Each list is written as its size followed by its entries. Each Boolean
     * is written as 1 or 0, and each enum by name. Each nullable object gets a 0 flag, or a 1 flag
     * followed by its value. For example, two ingredients write 2 and then two OptionReference
     * records.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(imageUrl)
        parcel.writeInt(prices.size)
        prices.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(ingredients.size)
        ingredients.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeStringList(allergies)
        parcel.writeStringList(badges)
        parcel.writeInt(optionGroups.size)
        optionGroups.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(if (isCustomizable) 1 else 0)
        parcel.writeInt(requiredOptionGroups.size)
        requiredOptionGroups.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(if (isSoldOut) 1 else 0)
        // Enum names are read back with valueOf, which throws IllegalArgumentException if the
        // written name is not a constant of the enum.
        parcel.writeString(soldOutState.name)
        parcel.writeInt(if (isDailySpecial) 1 else 0)
        parcel.writeInt(maxQuantityPerOrder)
        parcel.writeInt(parentItemGroupId)
        if (discount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            discount.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (hasNutrition) 1 else 0)
        parcel.writeInt(menuItemTypes.size)
        menuItemTypes.forEach { parcel.writeString(it.name) }
        parcel.writeInt(if (isAvailable) 1 else 0)
        parcel.writeString(availabilityStatus.name)
        // Copied into a local val because the property is a var, which Kotlin cannot smart-cast to
        // non-null. The discount property is a val, so it is used directly above.
        val schedule = nextAvailability
        if (schedule == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            schedule.writeToParcel(parcel, flags)
        }
        val day = scheduleDay
        if (day == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(day.name)
        }
        // Times and the zone go through Java serialization, which also encodes null, so these
        // fields need no presence flag.
        parcel.writeSerializable(startTime)
        parcel.writeSerializable(endTime)
        parcel.writeSerializable(restaurantTimeZone)
        parcel.writeInt(closedOrderFlow.size)
        closedOrderFlow.forEach { parcel.writeString(it.name) }
        parcel.writeInt(if (isOnlyAfterMidnightAvailability) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<MenuItemDetail> {

        /**
         * Arguments are positional, and each read advances the parcel cursor, so their order must
         * match writeToParcel exactly; one misplaced read shifts every later field. List(n) runs
         * its lambda n times in sequence, consuming the n records written after the size. The !!
         * on strings holds because writeToParcel only writes non-null name, description and
         * imageUrl.
         */
        override fun createFromParcel(parcel: Parcel): MenuItemDetail = MenuItemDetail(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            List(parcel.readInt()) { parcelableCreator<Price>().createFromParcel(parcel) },
            List(parcel.readInt()) { OptionReference.CREATOR.createFromParcel(parcel) },
            parcel.createStringArrayList()!!,
            parcel.createStringArrayList()!!,
            List(parcel.readInt()) { OptionGroupFulfilled.CREATOR.createFromParcel(parcel) },
            parcel.readInt() != 0,
            List(parcel.readInt()) { OptionGroupReference.CREATOR.createFromParcel(parcel) },
            parcel.readInt() != 0,
            SoldOutState.valueOf(parcel.readString()!!),
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readInt(),
            if (parcel.readInt() == 0) null else Discount.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0,
            List(parcel.readInt()) { MenuItemType.valueOf(parcel.readString()!!) },
            parcel.readInt() != 0,
            AvailabilityTimeStatus.valueOf(parcel.readString()!!),
            if (parcel.readInt() == 0) null else AvailabilitySchedule.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else DayOfWeek.valueOf(parcel.readString()!!),
            parcel.readSerializable() as LocalTime?,
            parcel.readSerializable() as LocalTime?,
            parcel.readSerializable() as TimeZone?,
            List(parcel.readInt()) { OrderType.valueOf(parcel.readString()!!) },
            parcel.readInt() != 0,
        )

        /**
         * Required by Parcelable.Creator when arrays of this type are unparcelled; every slot
         * starts as null.
         */
        override fun newArray(size: Int): Array<MenuItemDetail?> = arrayOfNulls(size)
    }

    /**
     * True when any option group has modType COMBO_SIDE or COMBO_PRIMARY. It is recomputed on
     * every access.
     */
    val hasComboOptionGroup: Boolean
        get() = this.optionGroups.any { it.modType == ModType.COMBO_SIDE || it.modType == ModType.COMBO_PRIMARY }

    // Required option groups that set a quantity or selection restriction
    val restrictionList: List<OptionGroupReference> by lazy {
        // Computed on first read and then cached for the life of this instance. A reference that
        // carries only an id, with zero quantities and no single selection, is dropped. One with
        // defaultQuantity 1 is kept, because that term makes the inner conjunction false.
        requiredOptionGroups.filter {
            // Check for default OptionGroupReferences with just the ID
            !(it.maxQuantity == 0 && it.maxQuantity == 0 && it.defaultQuantity == 0 && !it.singleSelection)
        }
    }

}
