/*
 * Pairs a restaurant id with an order delivery point, under its own id, so it can be passed as a
 * Parcelable or through Java serialization. Equality and the hash use all three fields. The parcel
 * holds two ints followed by the delivery point's own fields.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class CustomerDeliveryPoint(
    private val id: Int,
    private val restaurantId: Int,
    private val deliveryPoint: OrderDeliveryPoint,
) : Parcelable, Serializable {
    fun getRestaurantId(): Int {
        return restaurantId
    }

    fun getDeliveryPoint(): OrderDeliveryPoint {
        return deliveryPoint
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomerDeliveryPoint) return false

        if (id != other.id) return false
        if (restaurantId != other.restaurantId) return false
        // Delivery points are compared with their own equals, so equality here depends on
        // OrderDeliveryPoint.
        if (deliveryPoint != other.deliveryPoint) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: id 1 and restaurantId 2 give 31*1+2 = 33, and then 33*31 plus the point's hash.
        // Int overflow simply wraps.
        var result = id
        result = 31 * result + restaurantId
        result = 31 * result + deliveryPoint.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomerDeliveryPoint(id=$id, restaurantId=$restaurantId, deliveryPoint=$deliveryPoint)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(restaurantId)
        // The point is written inline with no null marker because deliveryPoint is non-null, and
        // createFromParcel reads it back third.
        deliveryPoint.writeToParcel(out, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerDeliveryPoint> = DeliveryPointCreator()

        /**
         * A fixed version number keeps Java serialization from computing one from the class shape.
         */
        private const val serialVersionUID = 458236L
    }

    class DeliveryPointCreator : Parcelable.Creator<CustomerDeliveryPoint> {
        override fun newArray(size: Int): Array<CustomerDeliveryPoint?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): CustomerDeliveryPoint {
            val id = parcel.readInt()
            val restaurantId = parcel.readInt()
            val deliveryPoint = OrderDeliveryPoint.CREATOR.createFromParcel(parcel)
            return CustomerDeliveryPoint(id, restaurantId, deliveryPoint)
        }
    }
}
