/*
 * Describes a delivery point that can nest further points and carry its own time slots, and writes
 * it to and reads it from an Android parcel by hand. writeToParcel and the Parcel constructor must
 * agree on one order: id, type name, three strings, restaurantId, a counted list of nested points,
 * a counted list of slots, the string list and the serialized date. Nested points go through the
 * same pair of methods, so the whole tree is written depth first and read back the same way.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class LocationDeliveryPoint(
    val id: Int = -1,
    val type: DeliveryPointType = DeliveryPointType.Point,
    val name: String = "",
    val label: String = "",
    val hint: String = "",
    val restaurantId: Int = -1,
    val deliveryPoints: List<LocationDeliveryPoint> = emptyList(),
    private var timeSlots: List<DeliveryPointTimeSlot> = emptyList(),
    val autoCompletePoints: List<String> = emptyList(),
    val date: DateTime? = null,
) : Parcelable {

    // Falls back to the time slots of the nested delivery points when this point has none.
    fun getTimeSlots(): List<DeliveryPointTimeSlot> {
        return timeSlots.takeIf { it.isNotEmpty() } ?: deliveryPoints.flatMap { it.getTimeSlots() }
    }

    /** This point's own slots, without the nested points' (the slot expansion works point by point). */
    val ownTimeSlots: List<DeliveryPointTimeSlot>
        get() = timeSlots

    /**
     * Replaces only this point's own slots, so once a non-empty list is set, getTimeSlots stops
     * falling back to the nested points.
     */
    fun setTimeSlots(slots: List<DeliveryPointTimeSlot>) {
        timeSlots = slots
    }

    fun idString() = id.toString()

    /**
     * Reads the fields in the order writeToParcel wrote them; the type is rebuilt with valueOf
     * from its name, and the casts and !! throw if a string or the list comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        DeliveryPointType.valueOf(parcel.readString() as String),
        parcel.readString() as String,
        parcel.readString() as String,
        parcel.readString() as String,
        parcel.readInt(),
        ArrayList<LocationDeliveryPoint>().apply {
            // Each list is preceded by its count; for example, a count of 2 reads two nested
            // points, and each of them reads its own nested points and slots in turn.
            val size = parcel.readInt()
            for (i1 in 0 until size) {
                this.add(LocationDeliveryPoint.createFromParcel(parcel))
            }
        },
        ArrayList<DeliveryPointTimeSlot>().apply {
            val size = parcel.readInt()
            for (i1 in 0 until size) {
                this.add(DeliveryPointTimeSlot.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.createStringArrayList()!!,
        parcel.readSerializable() as DateTime?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(type.name)
        parcel.writeString(name)
        parcel.writeString(label)
        parcel.writeString(hint)
        parcel.writeInt(restaurantId)
        parcel.writeInt(deliveryPoints.size)
        deliveryPoints.forEach {
            it.writeToParcel(parcel, flags)
        }
        // Writes the raw field rather than getTimeSlots(), so slots that come from nested points
        // are not copied into this level.
        parcel.writeInt(timeSlots.size)
        timeSlots.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeStringList(autoCompletePoints)
        parcel.writeSerializable(date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationDeliveryPoint> {
        override fun createFromParcel(parcel: Parcel): LocationDeliveryPoint {
            return LocationDeliveryPoint(parcel)
        }

        override fun newArray(size: Int): Array<LocationDeliveryPoint?> {
            return arrayOfNulls(size)
        }
    }
}
