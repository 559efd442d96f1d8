/*
 * Bundles a location, a selected date, an order type and the checked menu wrappers into one
 * Parcelable. Location and each MenuFilterWrapper write themselves inline, so createFromParcel
 * must call their creators at the same points. The date goes through Java serialization and the
 * order type by enum name, with the menu count written ahead of the menus.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.OrderType
import org.joda.time.DateTime

data class Filter(val location: Location, val selectedDate: DateTime, val orderType: OrderType, val checkedMenus: List<MenuFilterWrapper>): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        location.writeToParcel(parcel, flags)
        parcel.writeSerializable(selectedDate)
        parcel.writeString(orderType.name)
        parcel.writeInt(checkedMenus.size)
        for (menu in checkedMenus) {
            menu.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Filter> {
        override fun createFromParcel(parcel: Parcel): Filter {
            val location = Location.CREATOR.createFromParcel(parcel)
            // readSerializable returns Any?, so this cast fails if the stream is out of step with
            // the writer.
            val selectedDate = parcel.readSerializable() as DateTime
            val orderType = OrderType.valueOf(parcel.readString()!!)
            val count = parcel.readInt()
            val checkedMenus = ArrayList<MenuFilterWrapper>(count)
            for (i in 0 until count) {
                checkedMenus.add(MenuFilterWrapper.CREATOR.createFromParcel(parcel))
            }
            return Filter(location, selectedDate, orderType, checkedMenus)
        }

        override fun newArray(size: Int) = arrayOfNulls<Filter>(size)
    }
}
