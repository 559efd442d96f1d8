/*
 * Defines the payloads handed to a location-pickup flow, each variant able to be written into an
 * Android Parcel and rebuilt from it. Every variant's writeToParcel and its
 * CREATOR.createFromParcel must write and read the same values in the same order, since a Parcel
 * holds no field names. OrderType values travel as their enum names and come back through valueOf,
 * which throws on a name that is not a constant. Location and SharedOrderItem write their own
 * fields inline into the same Parcel.
 */
package com.lorlalin.shared.features.location.pickup

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import java.util.ArrayList

sealed class LocationPickupFlowData() : Parcelable {
    data class SelectLocationAndProceedToOrderFlowData(val orderType: OrderType) :
        LocationPickupFlowData(), Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Stored by name, so createFromParcel below rebuilds it with valueOf and throws if the
            // string is null.
            parcel.writeString(orderType.name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SelectLocationAndProceedToOrderFlowData> {
            override fun createFromParcel(parcel: Parcel): SelectLocationAndProceedToOrderFlowData {
                return SelectLocationAndProceedToOrderFlowData(OrderType.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<SelectLocationAndProceedToOrderFlowData?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class SelectForReturnFlowData(
        val location: Location?,
        val filterOrderTypes: List<OrderType>
    ) :
        LocationPickupFlowData(), Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A leading int flags presence: 0 means no Location follows, 1 means Location's fields
            // come next, matching the check in createFromParcel.
            if (location == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                location.writeToParcel(parcel, flags)
            }
            // The list is written as its size followed by the enum names
            parcel.writeInt(filterOrderTypes.size)
            filterOrderTypes.forEach { parcel.writeString(it.name) }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SelectForReturnFlowData> {
            override fun createFromParcel(parcel: Parcel): SelectForReturnFlowData {
                // The flag must be read before anything else, otherwise Location would start
                // reading from the flag value.
                val location = if (parcel.readInt() == 0) null else Location.createFromParcel(parcel)
                val size = parcel.readInt()
                // For example, a list of two types is written as 2 followed by two names, so this
                // allocates capacity 2 and the loop reads exactly two strings.
                val filterOrderTypes = ArrayList<OrderType>(size)
                repeat(size) {
                    filterOrderTypes.add(OrderType.valueOf(parcel.readString()!!))
                }
                return SelectForReturnFlowData(location, filterOrderTypes)
            }

            override fun newArray(size: Int): Array<SelectForReturnFlowData?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class SelectLocationAndProceedToReorderFlowData(
        val orderItem: SharedOrderItem,
    ) : LocationPickupFlowData(), Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The whole payload is the order item's own parcel form, so this stays in step with
            // SharedOrderItem.CREATOR used when reading.
            orderItem.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR :
            Parcelable.Creator<SelectLocationAndProceedToReorderFlowData> {
            override fun createFromParcel(parcel: Parcel): SelectLocationAndProceedToReorderFlowData {
                return SelectLocationAndProceedToReorderFlowData(SharedOrderItem.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<SelectLocationAndProceedToReorderFlowData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The constructor is private and the companion holds one instance. Reading from a Parcel
     * returns that instance instead of a new object, so every copy is the same reference.
     */
    class ScanAndPaySearchFlowData private constructor() : Parcelable,
        LocationPickupFlowData() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A placeholder int keeps the write non-empty and is consumed by createFromParcel, so
            // both sides move the Parcel position by the same amount.
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<ScanAndPaySearchFlowData> {

            override fun createFromParcel(source: Parcel): ScanAndPaySearchFlowData {
                source.readInt() // Read out dummy integer
                return instance
            }

            override fun newArray(size: Int): Array<ScanAndPaySearchFlowData?> {
                return arrayOfNulls(size)
            }

            /**
             * The single shared value returned by createFromParcel.
             */
            val instance = ScanAndPaySearchFlowData()
        }
    }
}
