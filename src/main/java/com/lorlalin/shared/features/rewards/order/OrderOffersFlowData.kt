/*
 * Defines the navigation payloads for the order offers and rewards flow as a sealed hierarchy of
 * Parcelable classes that share a location id, an order type and an optional selected discount.
 * Each concrete class writes its fields into a Parcel by hand in a fixed order, and its nested
 * Creator reads them back in exactly that order. A nullable discount is stored as an int flag
 * followed by the discount only when the flag is 1. A list is stored as its size followed by each
 * element. The static CREATOR field is what the Parcelable contract looks up to rebuild each type.
 */
package com.lorlalin.shared.features.rewards.order

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.navigation.FlowData

/**
 * Every writer puts locationId first and orderType.name last, so any new field must go between
 * them in both the writer and the matching Creator.
 */
sealed class OrderOffersFlowData : FlowData, Parcelable {
    abstract val locationId: Int
    abstract val selectedDiscount: Discount?
    abstract val orderType: OrderType

    /**
     * orderItems and targetTime are open so the data subclasses can override them; those
     * subclasses also pass the same values to this constructor, so both copies hold equal values.
     */
    open class GetOrderOffersFlowData(
        override val locationId: Int,
        open val orderItems: List<OrderMenuItemResponse>,
        open val targetTime: String?,
        override val selectedDiscount: Discount?,
        override val orderType: OrderType,
    ) : OrderOffersFlowData() {
        /**
         * Being final, this 0 (no file descriptors in the parcel) also applies to both data
         * subclasses, which cannot override it.
         */
        final override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(locationId)
            // The size prefix tells the Creator how many item records follow, e.g. three items
            // write 3 and then three item records.
            parcel.writeInt(orderItems.size)
            orderItems.forEach { it.writeToParcel(parcel, flags) }
            // writeString accepts null, and readString on the other side returns that null for
            // targetTime.
            parcel.writeString(targetTime)
            // Presence flag: a discount writes 1 and then the discount's fields, while null writes
            // only 0, so the reader knows whether to read a discount.
            selectedDiscount?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: run {
                parcel.writeInt(0)
            }
            // The enum is stored by constant name, so renaming an OrderType constant breaks
            // reading parcels that hold the old name.
            parcel.writeString(orderType.name)
        }

        /**
         * Reads fields in the same order writeToParcel wrote them; any mismatch shifts every later
         * read onto the wrong bytes.
         */
        class GetOrderOffersFlowDataCreator : Parcelable.Creator<GetOrderOffersFlowData> {
            override fun createFromParcel(parcel: Parcel): GetOrderOffersFlowData {
                return GetOrderOffersFlowData(
                    locationId = parcel.readInt(),
                    orderItems = parcel.readInt().let { size ->
                        ArrayList<OrderMenuItemResponse>(size).apply {
                            // The items were written with their own writeToParcel and no
                            // class-name header, so they are read back through
                            // OrderMenuItemResponse's creator directly.
                            repeat(size) { add(parcelableCreator<OrderMenuItemResponse>().createFromParcel(parcel)) }
                        }
                    },
                    targetTime = parcel.readString(),
                    selectedDiscount = parcel.readInt().let {
                        // Only 0 yields null; any other flag value causes a discount to be read.
                        if (it == 0) null
                        else Discount.CREATOR.createFromParcel(parcel)
                    },
                    orderType = OrderType.valueOf(parcel.readString()!!),
                )
            }

            /**
             * Returns an array of nulls of the requested size, as the Parcelable.Creator contract
             * requires.
             */
            override fun newArray(size: Int) = arrayOfNulls<GetOrderOffersFlowData>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GetOrderOffersFlowData> = GetOrderOffersFlowDataCreator()
        }
    }

    /**
     * Carries the same fields and the same parcel layout as its parent, but has its own CREATOR,
     * so unparceling yields this subtype and not the parent.
     */
    data class GetOrderRewardsAndOffersFLowData(
        override val locationId: Int,
        override val orderItems: List<OrderMenuItemResponse>,
        override val targetTime: String?,
        override val selectedDiscount: Discount?,
        override val orderType: OrderType
    ) : GetOrderOffersFlowData(
        locationId = locationId,
        orderItems = orderItems,
        targetTime = targetTime,
        selectedDiscount = selectedDiscount,
        orderType = orderType,
    ) {
        /**
         * Byte-for-byte the same layout as the parent's writer; if either layout changes, the
         * other must change to match.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(locationId)
            parcel.writeInt(orderItems.size)
            orderItems.forEach { it.writeToParcel(parcel, flags) }
            parcel.writeString(targetTime)
            selectedDiscount?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: run {
                parcel.writeInt(0)
            }
            parcel.writeString(orderType.name)
        }

        class GetOrderRewardsAndOffersFLowDataCreator : Parcelable.Creator<GetOrderRewardsAndOffersFLowData> {
            override fun createFromParcel(parcel: Parcel): GetOrderRewardsAndOffersFLowData {
                return GetOrderRewardsAndOffersFLowData(
                    locationId = parcel.readInt(),
                    orderItems = parcel.readInt().let { size ->
                        ArrayList<OrderMenuItemResponse>(size).apply {
                            repeat(size) { add(parcelableCreator<OrderMenuItemResponse>().createFromParcel(parcel)) }
                        }
                    },
                    targetTime = parcel.readString(),
                    selectedDiscount = parcel.readInt().let {
                        if (it == 0) null
                        else Discount.CREATOR.createFromParcel(parcel)
                    },
                    orderType = OrderType.valueOf(parcel.readString()!!),
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<GetOrderRewardsAndOffersFLowData>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GetOrderRewardsAndOffersFLowData> = GetOrderRewardsAndOffersFLowDataCreator()
        }
    }

    /**
     * Carries a list of discounts to show instead of order items, and has no target time.
     */
    data class DisplayOrderOffersFlowData(
        override val locationId: Int,
        val discounts: List<Discount>,
        override val selectedDiscount: Discount?,
        override val orderType: OrderType
    ) : OrderOffersFlowData() {
        override fun describeContents() = 0
        /**
         * Layout: locationId, discount count, each discount, presence flag with optional selected
         * discount, orderType name.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(locationId)
            parcel.writeInt(discounts.size)
            discounts.forEach { it.writeToParcel(parcel, flags) }
            selectedDiscount?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: run {
                parcel.writeInt(0)
            }
            parcel.writeString(orderType.name)
        }

        class DisplayOrderOffersFlowDataCreator : Parcelable.Creator<DisplayOrderOffersFlowData> {
            override fun createFromParcel(parcel: Parcel): DisplayOrderOffersFlowData {
                return DisplayOrderOffersFlowData(
                    locationId = parcel.readInt(),
                    discounts = parcel.readInt().let { size ->
                        ArrayList<Discount>(size).apply {
                            // Discounts in the list have no presence flag because the list holds
                            // no nulls.
                            repeat(size) { add(Discount.CREATOR.createFromParcel(parcel)) }
                        }
                    },
                    selectedDiscount = parcel.readInt().let {
                        if (it == 0) null
                        else Discount.CREATOR.createFromParcel(parcel)
                    },
                    orderType = OrderType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<DisplayOrderOffersFlowData>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DisplayOrderOffersFlowData> = DisplayOrderOffersFlowDataCreator()
        }
    }

    /**
     * Extends the parent layout with predefinedDiscounts, so its parcel is not interchangeable
     * with the parent's.
     */
    data class DisplayOrderRewardsAndOffersFLowData(
        override val locationId: Int,
        override val orderItems: List<OrderMenuItemResponse>,
        override val targetTime: String?,
        override val selectedDiscount: Discount?,
        val predefinedDiscounts: List<Discount>,
        override val orderType: OrderType,
    ) : GetOrderOffersFlowData(
        locationId = locationId,
        orderItems = orderItems,
        targetTime = targetTime,
        selectedDiscount = selectedDiscount,
        orderType = orderType,
    ) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(locationId)
            parcel.writeInt(orderItems.size)
            orderItems.forEach { it.writeToParcel(parcel, flags) }
            parcel.writeString(targetTime)
            selectedDiscount?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: run {
                parcel.writeInt(0)
            }
            // Written after the selected discount and before orderType, e.g. two items, no
            // selection and one predefined discount give 2, item, item, target, 0, 1, discount,
            // name.
            parcel.writeInt(predefinedDiscounts.size)
            predefinedDiscounts.forEach { it.writeToParcel(parcel, flags) }
            parcel.writeString(orderType.name)
        }

        class DisplayOrderRewardsAndOffersFLowDataCreator : Parcelable.Creator<DisplayOrderRewardsAndOffersFLowData> {
            override fun createFromParcel(parcel: Parcel): DisplayOrderRewardsAndOffersFLowData {
                return DisplayOrderRewardsAndOffersFLowData(
                    locationId = parcel.readInt(),
                    orderItems = parcel.readInt().let { size ->
                        ArrayList<OrderMenuItemResponse>(size).apply {
                            repeat(size) { add(parcelableCreator<OrderMenuItemResponse>().createFromParcel(parcel)) }
                        }
                    },
                    targetTime = parcel.readString(),
                    selectedDiscount = parcel.readInt().let {
                        if (it == 0) null
                        else Discount.CREATOR.createFromParcel(parcel)
                    },
                    predefinedDiscounts = parcel.readInt().let { size ->
                        ArrayList<Discount>(size).apply {
                            repeat(size) { add(Discount.CREATOR.createFromParcel(parcel)) }
                        }
                    },
                    orderType = OrderType.valueOf(parcel.readString()!!),
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<DisplayOrderRewardsAndOffersFLowData>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DisplayOrderRewardsAndOffersFLowData> = DisplayOrderRewardsAndOffersFLowDataCreator()
        }
    }
}
