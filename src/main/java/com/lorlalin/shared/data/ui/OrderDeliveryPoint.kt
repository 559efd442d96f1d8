/*
 * Describes a delivery point that can sit inside another one through deliveryPoint, forming a
 * chain from the most specific point out to its outermost parent, optionally tied to a time slot
 * and a date. rootPoint and pathDescriptor walk that chain, and uniqueKey combines the id and
 * date. The Parcel constructor and writeToParcel encode the whole chain recursively, in matching
 * order.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.util.formatIsoDate
import java.io.Serializable
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class OrderDeliveryPoint(
    val id: Int = -1,
    private val name: String = "",
    private val label: String = "",
    private val deliveryPoint: OrderDeliveryPoint? = null,
    val deliveryPointDescriptor: String? = null,
    private val timeSlot: DeliveryPointTimeSlot? = null,
    private val date: DateTime? = null,
) : Parcelable, Serializable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else DeliveryPointTimeSlot.CREATOR.createFromParcel(parcel),
        parcel.readString()?.let { if (it.isNotBlank()) ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(it) else null }
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Follows deliveryPoint links to the last point that has no parent, which is this itself when
     * none is set.
     */
    val rootPoint: OrderDeliveryPoint?
        get() {
            var root: OrderDeliveryPoint? = this
            while (root?.deliveryPoint != null) {
                root = root.deliveryPoint
            }
            return root
        }

    /**
     * Collects each point's descriptor, or its label when the descriptor is null, from this point
     * outward, joined by ", "; e.g. "Table 4" inside "Terrace" gives "Table 4, Terrace".
     */
    val pathDescriptor: String
        get() {
            var point: OrderDeliveryPoint? = this
            val descriptors = mutableListOf<String>()
            while (point != null) {
                descriptors.add(point.deliveryPointDescriptor ?: point.label)
                point = point.deliveryPoint
            }

            return descriptors.joinToString()
        }

    /**
     * For example, id 7 without a date gives "7", so two dateless points with the same id share a
     * key.
     */
    val uniqueKey: String
        get() = if (date != null) {
            "$id:${date.formatIsoDate}"
        } else {
            "$id"
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(label)
        if (deliveryPoint == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            deliveryPoint.writeToParcel(parcel, flags)
        }
        parcel.writeString(deliveryPointDescriptor)
        if (timeSlot == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            timeSlot.writeToParcel(parcel, flags)
        }
        parcel.writeString(date?.toString() ?: "")
    }

    companion object {
        private const val serialVersionUID = 45222236L

        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderDeliveryPoint> {
            override fun createFromParcel(parcel: Parcel): OrderDeliveryPoint {
                return OrderDeliveryPoint(parcel)
            }

            override fun newArray(size: Int): Array<OrderDeliveryPoint?> {
                return arrayOfNulls(size)
            }
        }
    }
}
