/*
 * Carries the restaurant and order type that start the order summary flow, as one of several
 * parcelable variants chosen by how the order is placed. Each variant writes its fields to a
 * Parcel by hand, and its CREATOR reads them back in exactly the same order, so a change to one
 * side must be mirrored in the other. Order types travel as enum names, and nullable fields travel
 * either through serialization or behind an explicit 0/1 marker. Variants tied to a single order
 * type write only restaurantId and recompute the type when restored.
 */
package com.lorlalin.shared.features.checkout

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.navigation.FlowData
import org.joda.time.DateTime

sealed class OrderSummaryFlowData : FlowData, Parcelable {

    abstract val restaurantId: Int
    abstract val orderType: OrderType

    data class DeliveryOrderSummaryFlowData(
        override val restaurantId: Int,
        val deliveryAddressId: Int,
        override val orderType: OrderType,
        val targetTime: DateTime?
    ) : OrderSummaryFlowData() {
        /**
         * Writes restaurantId, deliveryAddressId, the orderType constant name, then targetTime
         * through Java serialization; a null targetTime is written as null and read back as null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(this.restaurantId)
            parcel.writeInt(this.deliveryAddressId)
            parcel.writeString(this.orderType.name)
            parcel.writeSerializable(this.targetTime)
        }

        /**
         * Returning 0 reports that none of the parcelled fields is a file descriptor.
         */
        override fun describeContents() = 0

        /**
         * Reads in write order, and Kotlin evaluates constructor arguments left to right, which
         * keeps the two ints from swapping. readString()!! throws if no string was written, and
         * valueOf throws on a name that matches no OrderType constant.
         */
        companion object CREATOR : Parcelable.Creator<DeliveryOrderSummaryFlowData> {
            override fun createFromParcel(parcel: Parcel) =
                DeliveryOrderSummaryFlowData(
                    parcel.readInt(),
                    parcel.readInt(),
                    OrderType.valueOf(parcel.readString()!!),
                    parcel.readSerializable() as DateTime?
                )

            override fun newArray(size: Int) = arrayOfNulls<DeliveryOrderSummaryFlowData>(size)
        }
    }

    data class TimeSlotOrderFlowData(override val restaurantId: Int) : OrderSummaryFlowData() {
        /**
         * This is a fixed getter outside the constructor, so it is never parcelled and takes no
         * part in equals, hashCode or copy.
         */
        override val orderType: OrderType
            get() = OrderType.TimeSlotOrder

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(this.restaurantId)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<TimeSlotOrderFlowData> {
            override fun createFromParcel(parcel: Parcel) = TimeSlotOrderFlowData(parcel.readInt())
            override fun newArray(size: Int) = arrayOfNulls<TimeSlotOrderFlowData>(size)
        }
    }

    data class TakeOutOrderSummaryFlowData(
        override val restaurantId: Int,
        override val orderType: OrderType,
        val isCurbsideFlow: Boolean
    ) : OrderSummaryFlowData() {
        /**
         * The Boolean goes out as 1 or 0, and createFromParcel treats any nonzero int as true.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(this.restaurantId)
            parcel.writeString(this.orderType.name)
            parcel.writeInt(if (this.isCurbsideFlow) 1 else 0)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<TakeOutOrderSummaryFlowData> {
            override fun createFromParcel(parcel: Parcel) = TakeOutOrderSummaryFlowData(
                parcel.readInt(),
                OrderType.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<TakeOutOrderSummaryFlowData>(size)
        }
    }

    data class QuickOrderSummaryFlowData(override val restaurantId: Int) : OrderSummaryFlowData() {
        /**
         * This is set on each instance rather than through a getter, but it still sits outside the
         * constructor, so a restored object gets it again instead of reading it from the parcel.
         */
        override val orderType: OrderType = OrderType.InRestaurantQuickOrder

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(this.restaurantId)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<QuickOrderSummaryFlowData> {
            override fun createFromParcel(parcel: Parcel) = QuickOrderSummaryFlowData(parcel.readInt())
            override fun newArray(size: Int) = arrayOfNulls<QuickOrderSummaryFlowData>(size)
        }
    }

    data class ScanItemAndPayFlowData(
        override val restaurantId: Int
    ) : OrderSummaryFlowData() {
        override val orderType: OrderType
            get() = OrderType.ScanAndPayOrder

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(this.restaurantId)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<ScanItemAndPayFlowData> {
            override fun createFromParcel(parcel: Parcel) = ScanItemAndPayFlowData(parcel.readInt())
            override fun newArray(size: Int) = arrayOfNulls<ScanItemAndPayFlowData>(size)
        }
    }

    data class DineInScanOrderSummaryFlowData(
        override val restaurantId: Int,
        override val orderType: OrderType,
        val tableOrder: TableOrder?
    ) : OrderSummaryFlowData() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(this.restaurantId)
            parcel.writeString(this.orderType.name)

            // A leading int marks whether a TableOrder follows, 0 for none and 1 for present.
            // TableOrder then writes its own fields inline after the marker, so the reader must
            // consume the marker before delegating.
            if (this.tableOrder == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                this.tableOrder.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<DineInScanOrderSummaryFlowData> {
            /**
             * Mirrors writeToParcel: a marker of 0 yields a null table, and any other value hands
             * the following fields to TableOrder.CREATOR.
             */
            override fun createFromParcel(parcel: Parcel) = DineInScanOrderSummaryFlowData(
                parcel.readInt(),
                OrderType.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else TableOrder.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<DineInScanOrderSummaryFlowData>(size)
        }
    }
}
