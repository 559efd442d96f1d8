/*
 * Describes one charge, with its amount, quantity, service charge, label and order type, and moves
 * it between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel walk
 * the fields in the same order, so any change must be made on both sides.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.OrderType

data class Charge(
        val amount:Double?,
        val quantity:Double?,
        val serviceCharge:Double?,
        val id:Int,
        val itemCount:Int,
        val label:String?,
        val type:String?,
        val isPercentage:Boolean?,
        val applyAutomatically:Boolean?,
        val orderType:OrderType?
) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Each nullable Double is a 1/0 flag then the value: an amount of 12.5 writes 1, 12.5,
            // while a null amount writes only 0.
            amount?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
            quantity?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
            serviceCharge?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
            writeInt(id)
            writeInt(itemCount)
            writeString(label)
            writeString(type)
            // Booleans use a flag plus 0/1 so that null, false and true read back distinctly.
            isPercentage?.let {
                dest.writeInt(1)
                dest.writeInt(if (it) 1 else 0)
            } ?: dest.writeInt(0)
            applyAutomatically?.let {
                dest.writeInt(1)
                dest.writeInt(if (it) 1 else 0)
            } ?: dest.writeInt(0)
            // OrderType goes by name and is rebuilt with valueOf, which throws
            // IllegalArgumentException for a name not in the enum.
            orderType?.let {
                dest.writeInt(1)
                dest.writeString(it.name)
            } ?: dest.writeInt(0)
        }
    }

    companion object CREATOR: Parcelable.Creator<Charge>{
        /**
         * Reads each flag before its value, in writeToParcel's order.
         */
        override fun createFromParcel(parcel: Parcel) = Charge(
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
                parcel.readInt().takeIf { it != 0 }?.let { OrderType.valueOf(parcel.readString().orEmpty()) }

        )

        override fun newArray(size: Int) = arrayOfNulls<Charge>(size)
    }
}
