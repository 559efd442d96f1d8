/*
 * Holds one restaurant menu with its item groups, schedules and discount, plus the availability
 * and sold-out values that AvailabilityState and SoldOutView declare, and carries it across an
 * Android Parcel. writeToParcel lays the fields out in one fixed order, and the private Parcel
 * constructor reads them back in that same order, so any field added, removed or moved must change
 * in both. Nullable values go behind an int flag, lists behind their count, and enums as their
 * names.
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

data class Menu(
    val id: Int,
    val restaurantId: Int = -1,
    val name: String = "",
    val imageUrl: String = "",
    val lastUpdatedDatetime: String = "",
    var menuItemGroups: List<MenuItemGroup> = listOf(),
    val availabilitySchedules: List<AvailabilitySchedule> = listOf(),
    val isDailySpecialMenu: Boolean = false,
    var sequence: Int = 0,
    var discount: Discount? = null,
    override var isAvailable: Boolean = true,
    override var availabilityStatus: AvailabilityTimeStatus = AvailabilityTimeStatus.UNKNOWN,
    override var nextAvailability: AvailabilitySchedule? = null,
    override var scheduleDay: DayOfWeek? = null,
    override var startTime: LocalTime? = null,
    override var endTime: LocalTime? = null,
    override var restaurantTimeZone: TimeZone? = null,
    override var closedOrderFlow: List<OrderType> = emptyList(),
    override var isSoldOut: Boolean = false,
    override var soldOutState: SoldOutState = SoldOutState.AVAILABLE,
    override var isOnlyAfterMidnightAvailability: Boolean = false
) : AvailabilityState, SoldOutView, Parcelable
{
    // No menu data carries it: the list shows each menu's schedule.
    val isScheduleHidden: Boolean = false

    // Naming the companion CREATOR gives Menu the static CREATOR field that Parcelable requires,
    // and lets MenuFilterWrapper call Menu.createFromParcel directly.
    companion object CREATOR : Parcelable.Creator<Menu> {
        override fun createFromParcel(parcel: Parcel): Menu {
            return Menu(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<Menu?> {
            return arrayOfNulls(size)
        }
    }

    // Each argument reads the next value in the order writeToParcel wrote it; the !! on strings
    // and valueOf on enum names throw if the parcel does not match that layout.
    private constructor(parcel: Parcel) : this (
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        mutableListOf<MenuItemGroup>().apply {
            // The count comes first, then that many groups: with a count of 2 the loop reads two
            // groups back to back and stops when index reaches 2, and with 0 it reads none.
            val menuItemGroupCount = parcel.readInt()
            var index = 0
            while (index != menuItemGroupCount) {
                add(MenuItemGroup.createFromParcel(parcel))
                index++
            }
        },
        mutableListOf<AvailabilitySchedule>().apply {
            val availabilitySchedulesCount = parcel.readInt()
            var index = 0
            while (index != availabilitySchedulesCount) {
                add(AvailabilitySchedule.createFromParcel(parcel))
                index++
            }
        },
        parcel.readInt() != 0,
        parcel.readInt(),
        // A non-zero flag tells that a discount follows
        if (parcel.readInt() == 0) null else Discount.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0,
        AvailabilityTimeStatus.valueOf(parcel.readString()!!),
        // A non-zero flag tells that a next schedule follows
        if (parcel.readInt() == 0) null else AvailabilitySchedule.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else DayOfWeek.valueOf(parcel.readString()!!),
        parcel.readSerializable() as LocalTime?,
        parcel.readSerializable() as LocalTime?,
        parcel.readSerializable() as TimeZone?,
        mutableListOf<OrderType>().apply {
            val orderTypesCount = parcel.readInt()
            var index = 0
            while (index != orderTypesCount) {
                add(OrderType.valueOf(parcel.readString()!!))
                index ++
            }
        },
        parcel.readInt() != 0,
        SoldOutState.valueOf(parcel.readString()!!),
        parcel.readInt() != 0
    )

    // Zero says the parcel holds no special objects such as file descriptors.
    override fun describeContents(): Int { return 0 }

    // Lists only id, restaurantId and name, instead of the generated form that would print every
    // group, schedule and availability field.
    override fun toString(): String {
        return "Menu(id=$id, restaurantId=$restaurantId, name='$name')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(restaurantId)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeString(lastUpdatedDatetime)
        parcel.writeInt(menuItemGroups.size)
        for (menuItemGroup in menuItemGroups)
            menuItemGroup.writeToParcel(parcel, flags)
        parcel.writeInt(availabilitySchedules.size)
        for (availabilitySchedule in availabilitySchedules)
            availabilitySchedule.writeToParcel(parcel, flags)
        parcel.writeInt(if (isDailySpecialMenu) 1 else 0)
        parcel.writeInt(sequence)
        // Copying the var property to a local lets the null check smart-cast it, which Kotlin does
        // not allow on a mutable property.
        val discount = this.discount
        if (discount == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            discount.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (isAvailable) 1 else 0)
        // Stored by name and read back with valueOf, so the layout depends on the constant's name,
        // not its ordinal.
        parcel.writeString(availabilityStatus.name)
        val nextAvailability = this.nextAvailability
        if (nextAvailability == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            nextAvailability.writeToParcel(parcel, flags)
        }
        val scheduleDay = this.scheduleDay
        if (scheduleDay == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeString(scheduleDay.name)
        }
        // writeSerializable accepts null and readSerializable gives null back, so these three
        // nullable values need no leading flag.
        parcel.writeSerializable(startTime)
        parcel.writeSerializable(endTime)
        parcel.writeSerializable(restaurantTimeZone)
        // Each order type is written as its name after the count, matching the loop that rebuilds
        // closedOrderFlow with valueOf.
        parcel.writeInt(closedOrderFlow.size)
        for (orderType in closedOrderFlow)
            parcel.writeString(orderType.name)
        parcel.writeInt(if (isSoldOut) 1 else 0)
        parcel.writeString(soldOutState.name)
        // This is the last value the Parcel constructor reads, so both sides must stay in step for
        // anything written after it.
        parcel.writeInt(if (isOnlyAfterMidnightAvailability) 1 else 0)
    }
}
