/*
 * Holds a chosen delivery point title, date time, time slot and optional descriptor, and can be
 * passed as a Parcelable or as a Serializable. writeToParcel and createFromParcel must handle the
 * fields in the same order: title, date time written as a serializable, the slot through its own
 * parcel methods, then the nullable descriptor. Changing the order on one side only would misread
 * the parcel.
 */
package com.lorlalin.shared.features.order

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.ui.DeliveryPointTimeSlot
import java.io.Serializable
import org.joda.time.DateTime

data class TimeSlotOrderData(
    val deliveryPointTitle: String,
    val dateTime: DateTime,
    val timeSlot: DeliveryPointTimeSlot,
    val deliveryPointDescriptor: String?
) : Parcelable,
    Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(deliveryPointTitle)
        writeSerializable(dateTime)
        timeSlot.writeToParcel(this, flags)
        writeString(deliveryPointDescriptor)
    }

    class ParcelCreator :
        Parcelable.Creator<TimeSlotOrderData> {
        /**
         * A null title read back fails the !! check and throws.
         */
        override fun createFromParcel(parcel: Parcel) = TimeSlotOrderData(
            deliveryPointTitle = parcel.readString()!!,
            dateTime = parcel.readSerializable() as DateTime,
            timeSlot = DeliveryPointTimeSlot.CREATOR.createFromParcel(parcel),
            deliveryPointDescriptor = parcel.readString()
        )

        override fun newArray(size: Int): Array<TimeSlotOrderData?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TimeSlotOrderData> = ParcelCreator()
    }
}
