/*
 * Holds the variant payloads of SelectLocationFlowData, each written to an Android Parcel by hand.
 * Every variant's writeToParcel emits its fields in a fixed order, and its nested Creator reads
 * them back in that same order, so the two must always change together. Enums travel as their name
 * strings, and Booleans and presence flags as 0/1 ints. Every variant except
 * SelectLocationAndAddOrderMenuItemFlowData also implements FlowDataForResult.
 */
package com.lorlalin.shared.features.location

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.FlowDataForResult

sealed class SelectLocationFlowData : FlowData {
    /**
     * This is a plain class rather than a data class, so equality, hashing and toString are
     * written out below; all three use only orderType and data.
     */
    class LocationCallToActionFlowData(
        val orderType: OrderType,
        val data: LocationListCallToActionData
    ) : SelectLocationFlowData(), FlowDataForResult {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is LocationCallToActionFlowData) {
                return false
            }

            if (orderType != other.orderType) {
                return false
            }

            if (data != other.data) {
                return false
            }

            return true
        }

        /**
         * Combines the same two fields equals compares, with the usual 31 multiplier, so equal
         * instances always hash equally.
         */
        override fun hashCode(): Int {
            var result = orderType.hashCode()
            result = 31 * result + data.hashCode()
            return result
        }

        override fun toString(): String {
            return "LocationCallToActionFlowData(" +
                "orderType=${orderType}" +
                ", data=${data}" +
                ")"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes orderType by name, then data as a Parcelable with its class name, in the order
         * createFromParcel reads them.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderType.name)
            dest.writeParcelable(data, flags)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }

        class Creator : Parcelable.Creator<LocationCallToActionFlowData> {
            /**
             * Throws if the name string or data is missing (the !! checks) or if the name is not
             * an OrderType constant (valueOf). Data is loaded through this class's class loader.
             */
            override fun createFromParcel(parcel: Parcel) = LocationCallToActionFlowData(
                orderType = OrderType.valueOf(parcel.readString()!!),
                data = parcel.readParcelable(LocationCallToActionFlowData::class.java.classLoader)!!
            )

            /**
             * Returns an array of the requested size filled with nulls, as Parcelable.Creator
             * requires.
             */
            override fun newArray(size: Int) = arrayOfNulls<LocationCallToActionFlowData>(size)
        }
    }

    /**
     * Every field has a default, so an instance can be created with no arguments.
     */
    data class ReturnSelectedLocationFlowData(
        val orderType: OrderType = OrderType.TakeOutOrder,
        val isForChangeLocation: Boolean = false,
        val additionalData: Parcelable? = null,
        val isForClosingSoon: Boolean = false,
    ) : SelectLocationFlowData(), FlowDataForResult {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The order is name, change flag, additionalData, closing flag, with Booleans written as 1
         * or 0. A null additionalData is recorded by writeParcelable and returned as null by
         * readParcelable.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderType.name)
            dest.writeInt(if (isForChangeLocation) 1 else 0)
            dest.writeParcelable(additionalData, flags)
            dest.writeInt(if (isForClosingSoon) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }

        class Creator : Parcelable.Creator<ReturnSelectedLocationFlowData> {
            /**
             * Any nonzero int reads back as true for both flags.
             */
            override fun createFromParcel(parcel: Parcel) = ReturnSelectedLocationFlowData(
                orderType = OrderType.valueOf(parcel.readString()!!),
                isForChangeLocation = parcel.readInt() != 0,
                additionalData = parcel.readParcelable(ReturnSelectedLocationFlowData::class.java.classLoader),
                isForClosingSoon = parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<ReturnSelectedLocationFlowData>(size)
        }
    }

    data class ReturnSelectedLocationAndOrderTypeFlowData(
        val filterOrderTypes: List<OrderType> = emptyList(),
        val location: Location? = null,
    ) : SelectLocationFlowData(), FlowDataForResult {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The size goes first so the creator knows how many names to read back.
            dest.writeInt(filterOrderTypes.size)
            filterOrderTypes.forEach {
                dest.writeString(it.name)
            }

            // Location is written field by field with no class name, so a 0/1 flag marks whether
            // it is present. For example, [TakeOutOrder] with no location writes 1,
            // "TakeOutOrder", 0.
            if (location == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                location.writeToParcel(dest, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }

        class Creator : Parcelable.Creator<ReturnSelectedLocationAndOrderTypeFlowData> {
            override fun createFromParcel(parcel: Parcel): ReturnSelectedLocationAndOrderTypeFlowData {
                val filterOrderTypesSize = parcel.readInt()

                val filterOrderTypes: MutableList<OrderType> = mutableListOf()
                // Reads exactly as many names as were counted; an unknown name makes valueOf
                // throw.
                repeat(filterOrderTypesSize) {
                    val orderTypeName = parcel.readString()!!
                    filterOrderTypes.add(OrderType.valueOf(orderTypeName))
                }

                // Any nonzero flag makes Location.CREATOR read the fields that follow.
                val location = when (parcel.readInt()) {
                    0 -> {
                        null
                    }
                    else -> {
                        Location.CREATOR.createFromParcel(parcel)
                    }
                }

                return ReturnSelectedLocationAndOrderTypeFlowData(
                    location = location,
                    filterOrderTypes = filterOrderTypes,
                )
            }

            override fun newArray(size: Int) =
                arrayOfNulls<ReturnSelectedLocationAndOrderTypeFlowData>(size)
        }
    }

    /**
     * This is the only variant here that is not marked FlowDataForResult.
     */
    data class SelectLocationAndAddOrderMenuItemFlowData(
        val orderMenuItem: SharedOrderItem,
    ) : SelectLocationFlowData() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The parcel holds only the item's own fields, with no class name, so the creator must
         * read them through SharedOrderItem.CREATOR.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            orderMenuItem.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }

        class Creator : Parcelable.Creator<SelectLocationAndAddOrderMenuItemFlowData> {
            override fun createFromParcel(parcel: Parcel) =
                SelectLocationAndAddOrderMenuItemFlowData(
                    orderMenuItem = SharedOrderItem.CREATOR.createFromParcel(parcel)
                )

            override fun newArray(size: Int) =
                arrayOfNulls<SelectLocationAndAddOrderMenuItemFlowData>(size)
        }
    }

    data class SelectDeliveryAddressFlowData(
        val selectedDeliveryAddressId: Int?
    ) : SelectLocationFlowData(), FlowDataForResult {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A leading flag tells whether an id follows.
            if (selectedDeliveryAddressId == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(selectedDeliveryAddressId)
            }
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }

        class Creator : Parcelable.Creator<SelectDeliveryAddressFlowData> {
            /**
             * A 0 flag yields null without reading further; otherwise the next int is the id. For
             * example, 1 then 42 gives 42.
             */
            override fun createFromParcel(parcel: Parcel) = SelectDeliveryAddressFlowData(
                selectedDeliveryAddressId = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<SelectDeliveryAddressFlowData>(size)
        }
    }
}
