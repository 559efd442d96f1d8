/*
 * Holds one menu group with its items, discounts, per-key localizations and the availability and
 * sold-out state required by AvailabilityState and SoldOutView, and moves it across a Parcel. The
 * secondary constructor reads values in exactly the order writeToParcel writes them, so the two
 * must change together. Nullable collections and objects are preceded by a 1/0 presence flag,
 * lists and maps by their size, and enums travel as their name and come back through valueOf.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import app.availability.AvailabilityState
import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.soldout.SoldOutState
import org.joda.time.LocalTime
import soldout.SoldOutView
import java.util.TimeZone

data class MenuItemGroup(
    val id:Int,
    val name:String,
    val imageUrl:String,
    val description:String,
    val sequence:Int,
    var menuItems:List<MenuItem>,
    val isDailySpecial:Boolean,
    var discounts:List<Discount>?,
    val category:String?,
    val dontDisplayFlag:Boolean,
    var isExpanded: Boolean,
    val localization:Map<String,MenuItemGroupLocalization>?,
    override var isAvailable: Boolean,
    override var availabilityStatus: AvailabilityTimeStatus,
    override var nextAvailability: AvailabilitySchedule?,
    override var scheduleDay: DayOfWeek?,
    override var startTime: LocalTime?,
    override var endTime: LocalTime?,
    override var restaurantTimeZone: TimeZone?,
    override var closedOrderFlow: List<OrderType>,
    override var isOnlyAfterMidnightAvailability: Boolean,
    override var isSoldOut:Boolean,
    override var soldOutState: SoldOutState
) : Parcelable,AvailabilityState, SoldOutView {

    /**
     * Reads fields positionally, so a field added in only one of the two methods shifts every
     * later read; the !! on name, imageUrl and description throws if a null string was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        List(parcel.readInt()) { MenuItem.CREATOR.createFromParcel(parcel) },
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) List(parcel.readInt()) { Discount.CREATOR.createFromParcel(parcel) } else null,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) {
            // Each entry is a key string followed by its MenuItemGroupLocalization, repeated size
            // times.
            val size = parcel.readInt()
            val map = mutableMapOf<String, MenuItemGroupLocalization>()
            repeat(size) {
                val key = parcel.readString()!!
                val value = MenuItemGroupLocalization.CREATOR.createFromParcel(parcel)
                map[key] = value
            }
            map
        } else null,
        parcel.readInt() != 0,
        AvailabilityTimeStatus.valueOf(parcel.readString()!!),
        if (parcel.readInt() != 0) AvailabilitySchedule.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) DayOfWeek.valueOf(parcel.readString()!!) else null,
        parcel.readSerializable() as LocalTime?,
        parcel.readSerializable() as LocalTime?,
        parcel.readSerializable() as TimeZone?,
        List(parcel.readInt()) { OrderType.valueOf(parcel.readString()!!) },
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        SoldOutState.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeString(description)
        parcel.writeInt(sequence)
        // No presence flag is needed because menuItems is non-null; an empty list writes only 0.
        parcel.writeInt(menuItems.size)
        menuItems.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (isDailySpecial) 1 else 0)

        discounts?.let { discountList ->
            parcel.writeInt(1)
            parcel.writeInt(discountList.size)
            discountList.forEach {
                it.writeToParcel(parcel, flags)
            }
        } ?: run {
            parcel.writeInt(0)
        }

        // category may be null; writeString stores that and readString returns it.
        parcel.writeString(category)
        parcel.writeInt(if (dontDisplayFlag) 1 else 0)
        parcel.writeInt(if (isExpanded) 1 else 0)

        localization?.let { map ->
            parcel.writeInt(1)
            parcel.writeInt(map.size)

            map.iterator().forEach { (key, value) ->
                parcel.writeString(key)
                value.writeToParcel(parcel, flags)
            }
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isAvailable) 1 else 0)
        parcel.writeString(availabilityStatus.name)
        // This flag is the one the constructor tests before calling AvailabilitySchedule.CREATOR.
        if (nextAvailability == null) {
            parcel.writeInt(0) // No object
        } else {
            parcel.writeInt(1) // Object exists
            nextAvailability!!.writeToParcel(parcel, flags)
        }
        if (scheduleDay == null) {
            parcel.writeInt(0) // No object
        } else {
            parcel.writeInt(1) // Object exists
            parcel.writeString(scheduleDay!!.name)

        }
        parcel.writeSerializable(startTime)
        parcel.writeSerializable(endTime)
        parcel.writeSerializable(restaurantTimeZone)

        // Order types are stored by name, so reading depends on those names still existing in
        // OrderType.
        parcel.writeInt(closedOrderFlow.size)
        closedOrderFlow.forEach {
            parcel.writeString(it.name)
        }

        parcel.writeInt(if (isOnlyAfterMidnightAvailability) 1 else 0)
        parcel.writeInt(if (isSoldOut) 1 else 0)
        parcel.writeString(soldOutState.name)
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances; nested MenuItem, Discount and
     * localization values use their own CREATORs the same way.
     */
    companion object CREATOR : Parcelable.Creator<MenuItemGroup> {
        override fun createFromParcel(parcel: Parcel): MenuItemGroup = MenuItemGroup(parcel)

        override fun newArray(size: Int): Array<MenuItemGroup?> = arrayOfNulls(size)
    }
}
