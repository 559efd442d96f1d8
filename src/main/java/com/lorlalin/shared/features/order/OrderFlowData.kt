/*
 * Carries order-flow navigation targets as Parcelable values, each holding the restaurant id, an
 * order type and the item, address or action fields its screen needs. Each subclass of the sealed
 * OrderFlowData writes its own parcel format by hand. writeToParcel emits fields in a fixed order,
 * and the companion CREATOR reads them back in exactly that order, so the two must always change
 * together. The companion factory maps a Location and an OrderType to the first menu-list variant
 * for that order type. Enums cross the parcel as their names, booleans as 0 or 1 ints, and
 * nullable nested objects through writeParcelable or writeSerializable.
 */
package com.lorlalin.shared.features.order

import android.os.Parcelable

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.FlowDataForResult

import org.joda.time.DateTime

/**
 * Being sealed, every subclass is declared in this file, so a when over OrderFlowData can be
 * exhaustive without an else branch.
 */
sealed class OrderFlowData : FlowData, Parcelable {
    /**
     * Some variants take this as a constructor value, which can differ from their default. Others,
     * the time-slot ones, fix it in a getter and never write it to the parcel.
     */
    abstract val orderType: OrderType
    /**
     * Every variant fills this from its first constructor argument, and every writeToParcel writes
     * it as the first int.
     */
    abstract val restaurantId: Int

    /**
     * The named companion makes create callable as OrderFlowData.create(...) without naming the
     * factory.
     */
    companion object OrderFlowDataFactory {
        // Returns null for order types without a menu list, and for table orders when no order is given.
        fun create(location: Location, orderType: OrderType, deliveryAddressId: Int, order: TableOrder?): OrderFlowData?  {
            // Because this when is an expression with no else branch, adding a constant to
            // OrderType stops this from compiling until a branch is added here. For example, a
            // Location with id 12 and a null name plus TakeOutOrder gives
            // ShowMenuItemListForTakeOutFlowData(12, "", TakeOutOrder, false, null).
            return when (orderType) {
                OrderType.TakeOutOrder -> ShowMenuItemListForTakeOutFlowData(restaurantId = location.id, restaurantName = location.name ?: "", isCurbsideFlow = false)
                // deliveryAddressId is used only in this branch, and every other branch ignores
                // it. Unlike the neighbouring branches, location.name is passed here without a
                // fallback to "".
                OrderType.DeliveryOrder -> ShowMenuItemListForDeliveryFlowData(restaurantId = location.id, restaurantName = location.name, deliveryAddressId = deliveryAddressId)
                OrderType.InRestaurantQuickOrder -> ShowMenuItemListForQuickOrderFlowData(restaurantId = location.id, restaurantName = location.name ?: "")
                OrderType.TimeSlotOrder -> ShowMenuItemListForTimeSlotOrderFlowData(restaurantId = location.id, restaurantName = location.name ?: "")
                OrderType.ScanAndPayOrder -> null
                OrderType.SelfCheckoutOrder -> null
                // The TableOrder only decides whether a result exists: a non-null order yields the
                // dine-in menu list, but the order itself is not stored in it.
                OrderType.InRestaurantTableOrder ->
                    order?.let {ShowMenuItemListForDineInOrderFlowData(restaurantId = location.id, restaurantName = location.name ?: "") }
            }
        }
    }

    /**
     * Unlike the add-item variants further down, this one carries the restaurant name and a
     * nullable MenuItemListAction, and it does not implement FlowDataForResult.
     */
    data class AddMenuItemFlowData(
        override val restaurantId: Int,
        val restaurantName: String,
        val menuItemId: Int,
        val parentGroupId: Int,
        override val orderType: OrderType,
        val action: MenuItemListAction?): OrderFlowData() {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AddMenuItemFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): AddMenuItemFlowData {
                    // The reads follow writeToParcel field for field: int, string, int, int, enum
                    // name, parcelable. Reordering either side shifts every later value.
                    return AddMenuItemFlowData(parcel.readInt(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        OrderType.valueOf(parcel.readString()),
                        parcel.readParcelable(AddMenuItemFlowData::class.java.classLoader));
                }

                // Parcelable.Creator requires this for building typed arrays; the slots start as
                // null and are filled by the caller.
                override fun newArray(size: Int): Array<AddMenuItemFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Zero means the parcel carries no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(restaurantName)
            parcel.writeInt(menuItemId)
            parcel.writeInt(parentGroupId)
            // Writing the enum name instead of its ordinal keeps the value stable if constants are
            // reordered. However, OrderType.valueOf throws IllegalArgumentException when reading a
            // name that no longer exists.
            parcel.writeString(orderType.name)
            // writeParcelable records the object's class name before its data, and it handles a
            // null action, which readParcelable then returns as null.
            parcel.writeParcelable(action, flags)
        }
    }

    /**
     * The order type defaults to ScanAndPayOrder, but it is still written to and read from the
     * parcel, so a different type passed in survives the round trip.
     */
    data class ScanAndPayFlowData(override val restaurantId: Int,
                                  val restaurantName: String,
                                  override val orderType: OrderType = OrderType.ScanAndPayOrder) : OrderFlowData() {
        /**
         * This two-argument constructor always sets ScanAndPayOrder. Like the primary constructor
         * with its default, it lets callers omit the type.
         */
        constructor(restaurantId: Int, restaurantName: String) : this(restaurantId, restaurantName, OrderType.ScanAndPayOrder)

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ScanAndPayFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): ScanAndPayFlowData {
                    // Reads int, string, enum name, matching the three writes in writeToParcel
                    // below.
                    return ScanAndPayFlowData(parcel.readInt(), parcel.readString(), OrderType.valueOf(parcel.readString()));
                }

                override fun newArray(size: Int): Array<ScanAndPayFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(restaurantName)
            parcel.writeString(orderType.name)
        }
    }

    /**
     * Carries a full Location plus an OrderCallToActionData. Location is parcelled inline, while
     * data goes through writeParcelable.
     */
    data class OrderCallToActionFlowData(override val restaurantId: Int,
                                         override val orderType: OrderType,
                                         val location: Location,
                                         val data: OrderCallToActionData) : OrderFlowData() {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<OrderCallToActionFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): OrderCallToActionFlowData {
                    // Location.CREATOR is called directly because location.writeToParcel writes no
                    // class name. This only works while the field's runtime type is exactly
                    // Location. The data field is read with readParcelable, which uses the class
                    // name stored by writeParcelable.
                    return OrderCallToActionFlowData(parcel.readInt(), OrderType.valueOf(parcel.readString()), Location.CREATOR.createFromParcel(parcel), parcel.readParcelable(OrderCallToActionFlowData::class.java.classLoader));
                }

                override fun newArray(size: Int): Array<OrderCallToActionFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(orderType.name)
            // The Location fields sit inline between the order type and data, so the reader must
            // consume all of them before reading data.
            location.writeToParcel(parcel, flags)
            parcel.writeParcelable(data, flags)
        }
    }

    /**
     * Identifies an existing order line by its client-side string id, not by menu item id. It
     * implements FlowDataForResult.
     */
    data class DineInOrderUpdateOrderMenuItemFlowData(override val restaurantId: Int,
                                                      val orderMenuItemClientId: String,
                                                      override val orderType: OrderType = OrderType.InRestaurantTableOrder) : OrderFlowData(), FlowDataForResult {
        /**
         * Fixes the order type to InRestaurantTableOrder for callers that pass only the restaurant
         * and line id.
         */
        constructor(restaurantId: Int, orderMenuItemClientId: String) : this(restaurantId,
            orderMenuItemClientId, OrderType.InRestaurantTableOrder)

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DineInOrderUpdateOrderMenuItemFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): DineInOrderUpdateOrderMenuItemFlowData {
                    return DineInOrderUpdateOrderMenuItemFlowData(parcel.readInt(), parcel.readString(), OrderType.valueOf(parcel.readString()));
                }

                override fun newArray(size: Int): Array<DineInOrderUpdateOrderMenuItemFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(orderMenuItemClientId)
            parcel.writeString(orderType.name)
        }
    }

    /**
     * This is what the factory returns for InRestaurantTableOrder when a TableOrder is supplied.
     * action defaults to null.
     */
    data class ShowMenuItemListForDineInOrderFlowData(override val restaurantId: Int,
                                                      val restaurantName: String,
                                                      override val orderType: OrderType = OrderType.InRestaurantTableOrder,
                                                      val action: MenuItemListAction? = null) : OrderFlowData() {

        /**
         * Used by the factory, this constructor gives the dine-in order type with no action.
         */
        constructor(restaurantId: Int, restaurantName: String) : this(restaurantId, restaurantName, OrderType.InRestaurantTableOrder, null)

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ShowMenuItemListForDineInOrderFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): ShowMenuItemListForDineInOrderFlowData {
                    // Reads int, string, enum name, nullable action, mirroring writeToParcel.
                    return ShowMenuItemListForDineInOrderFlowData(parcel.readInt(), parcel.readString(), OrderType.valueOf(parcel.readString()), parcel.readParcelable(ShowMenuItemListForDineInOrderFlowData::class.java.classLoader));
                }

                override fun newArray(size: Int): Array<ShowMenuItemListForDineInOrderFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(restaurantName)
            parcel.writeString(orderType.name)
            parcel.writeParcelable(action, flags)
        }
    }

    /**
     * Holds only the restaurant and order type, so its parcel is one int followed by one enum
     * name.
     */
    data class ShowBarcodeFlowData(override val restaurantId: Int, override val orderType: OrderType) : OrderFlowData() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ShowBarcodeFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): ShowBarcodeFlowData {
                    return ShowBarcodeFlowData(parcel.readInt(), OrderType.valueOf(parcel.readString()));
                }

                override fun newArray(size: Int): Array<ShowBarcodeFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(orderType.name)
        }
    }

    /**
     * Updates an existing order line in a delivery flow. The delivery address id is the last field
     * on both the write and the read side.
     */
    data class DeliveryUpdateOrderMenuItemFlowData(override val restaurantId: Int,
                                           val orderMenuItemClientId: String,
                                           override val orderType: OrderType,
                                           val deliveryAddressId: Int) : OrderFlowData(), FlowDataForResult {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DeliveryUpdateOrderMenuItemFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): DeliveryUpdateOrderMenuItemFlowData {
                    // Reads int, string, enum name, int: the same order as writeToParcel.
                    return DeliveryUpdateOrderMenuItemFlowData(parcel.readInt(), parcel.readString(), OrderType.valueOf(parcel.readString()), parcel.readInt());
                }

                override fun newArray(size: Int): Array<DeliveryUpdateOrderMenuItemFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(orderMenuItemClientId)
            parcel.writeString(orderType.name)
            parcel.writeInt(deliveryAddressId)
        }
    }

    /**
     * Adds a menu item in a delivery flow. targetTime may be null; parentGroupId is a plain int
     * with no null form.
     */
    data class DeliveryAddOrderMenuItemFlowData(
        override val restaurantId: Int,
        val menuItemId: Int,
        override val orderType: OrderType,
        val deliveryAddressId: Int,
        val parentGroupId: Int,
        val targetTime: DateTime?): OrderFlowData(), FlowDataForResult {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DeliveryAddOrderMenuItemFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): DeliveryAddOrderMenuItemFlowData {
                    return DeliveryAddOrderMenuItemFlowData(
                        parcel.readInt(),
                        parcel.readInt(),
                        OrderType.valueOf(parcel.readString()),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readSerializable() as DateTime?);
                }

                override fun newArray(size: Int): Array<DeliveryAddOrderMenuItemFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeInt(menuItemId)
            parcel.writeString(orderType.name)
            parcel.writeInt(deliveryAddressId)
            parcel.writeInt(parentGroupId)
            // Joda DateTime is Serializable, so it goes through Java serialization rather than the
            // Parcelable path used for action fields.
            parcel.writeSerializable(targetTime)
        }
    }

    /**
     * The quick-order counterpart of the delivery add-item data, without an address or target
     * time. It parcels int, int, enum name, int.
     */
    data class QuickOrderAddOrderMenuItemFlowData(
        override val restaurantId: Int,
        val menuItemId: Int,
        override val orderType: OrderType,
        val parentGroupId: Int) : OrderFlowData(), FlowDataForResult {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<QuickOrderAddOrderMenuItemFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): QuickOrderAddOrderMenuItemFlowData {
                    return QuickOrderAddOrderMenuItemFlowData(
                        parcel.readInt(),
                        parcel.readInt(),
                        OrderType.valueOf(parcel.readString()),
                        parcel.readInt());
                }

                override fun newArray(size: Int): Array<QuickOrderAddOrderMenuItemFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeInt(menuItemId)
            parcel.writeString(orderType.name)
            parcel.writeInt(parentGroupId)
        }
    }

    /**
     * Parcels only the restaurant id, the order line's client id and the order type name, in that
     * order.
     */
    data class QuickOrderUpdateOrderMenuItemFlowData(override val restaurantId: Int,
                                               val orderMenuItemClientId: String,
                                               override val orderType: OrderType) : OrderFlowData(), FlowDataForResult {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<QuickOrderUpdateOrderMenuItemFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): QuickOrderUpdateOrderMenuItemFlowData {
                    return QuickOrderUpdateOrderMenuItemFlowData(parcel.readInt(), parcel.readString(), OrderType.valueOf(parcel.readString()));
                }

                override fun newArray(size: Int): Array<QuickOrderUpdateOrderMenuItemFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(orderMenuItemClientId)
            parcel.writeString(orderType.name)
        }
    }

    /**
     * deliveryAddressId follows a defaulted parameter, so callers that rely on the default order
     * type must pass it by name, as the factory does.
     */
    data class ShowMenuItemListForDeliveryFlowData(
        override val restaurantId: Int,
        val restaurantName: String,
        override val orderType: OrderType = OrderType.DeliveryOrder,
        val deliveryAddressId: Int,
        val action: MenuItemListAction? = null): OrderFlowData() {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ShowMenuItemListForDeliveryFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): ShowMenuItemListForDeliveryFlowData {
                    // Reads int, string, enum name, int, nullable action, in the same order
                    // writeToParcel uses.
                    return ShowMenuItemListForDeliveryFlowData(parcel.readInt(),
                        parcel.readString(),
                        OrderType.valueOf(parcel.readString()),
                        parcel.readInt(),
                        parcel.readParcelable(ShowMenuItemListForDeliveryFlowData::class.java.classLoader));
                }

                override fun newArray(size: Int): Array<ShowMenuItemListForDeliveryFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(restaurantName)
            parcel.writeString(orderType.name)
            parcel.writeInt(deliveryAddressId)
            parcel.writeParcelable(action, flags)
        }
    }

    /**
     * The factory returns this for InRestaurantQuickOrder, with a "" name when the location has
     * none.
     */
    data class ShowMenuItemListForQuickOrderFlowData(
        override val restaurantId: Int,
        val restaurantName: String,
        override val orderType: OrderType = OrderType.InRestaurantQuickOrder,
        val action: MenuItemListAction? = null): OrderFlowData() {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ShowMenuItemListForQuickOrderFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): ShowMenuItemListForQuickOrderFlowData {
                    return ShowMenuItemListForQuickOrderFlowData(parcel.readInt(),
                        parcel.readString(),
                        OrderType.valueOf(parcel.readString()),
                        parcel.readParcelable(ShowMenuItemListForQuickOrderFlowData::class.java.classLoader));
                }

                override fun newArray(size: Int): Array<ShowMenuItemListForQuickOrderFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(restaurantName)
            parcel.writeString(orderType.name)
            parcel.writeParcelable(action, flags)
        }
    }

    /**
     * Carries two flags that are written as ints. For example, isCurbsideFlow = true and isRecipe
     * = false are written as 1 then 0.
     */
    data class TakeOutUpdateOrderMenuItemFlowData(
        override val restaurantId: Int,
        val orderMenuItemClientId: String,
        override val orderType: OrderType,
        val isCurbsideFlow: Boolean,
        val isRecipe: Boolean
    ) : OrderFlowData(), FlowDataForResult {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TakeOutUpdateOrderMenuItemFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): TakeOutUpdateOrderMenuItemFlowData {
                    // Each readInt() != 0 turns the stored 1 or 0 back into a Boolean, so any
                    // non-zero int reads as true.
                    return TakeOutUpdateOrderMenuItemFlowData(parcel.readInt(), parcel.readString(), OrderType.valueOf(parcel.readString()), parcel.readInt() != 0, parcel.readInt() != 0);
                }

                override fun newArray(size: Int): Array<TakeOutUpdateOrderMenuItemFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(orderMenuItemClientId)
            parcel.writeString(orderType.name)
            // Booleans are written as 1 or 0. The reader turns the int back with != 0, and the two
            // flags must keep this order.
            parcel.writeInt(if (isCurbsideFlow) 1 else 0 )
            parcel.writeInt(if (isRecipe) 1 else 0 )
        }
    }

    /**
     * The factory returns this for TakeOutOrder, always with isCurbsideFlow = false. A curbside
     * start has to be built directly.
     */
    data class ShowMenuItemListForTakeOutFlowData(
        override val restaurantId: Int,
        val restaurantName: String,
        override val orderType: OrderType = OrderType.TakeOutOrder,
        val isCurbsideFlow: Boolean,
        val action: MenuItemListAction? = null
    ): OrderFlowData() {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ShowMenuItemListForTakeOutFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): ShowMenuItemListForTakeOutFlowData {
                    // Reads int, string, enum name, flag int, nullable action, matching
                    // writeToParcel.
                    return ShowMenuItemListForTakeOutFlowData(
                        parcel.readInt(), parcel.readString(),
                        OrderType.valueOf(parcel.readString()), parcel.readInt() != 0,
                        parcel.readParcelable(ShowMenuItemListForTakeOutFlowData::class.java.classLoader));
                }

                override fun newArray(size: Int): Array<ShowMenuItemListForTakeOutFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(restaurantName)
            parcel.writeString(orderType.name)
            parcel.writeInt(if (isCurbsideFlow) 1 else 0 )
            parcel.writeParcelable(action, flags)
        }
    }

    /**
     * Shaped like the menu-list variants: restaurant name, an order type that defaults to
     * TimeSlotOrder but is still parcelled, and a nullable action.
     */
    data class SelectDeliveryTimeSlotFlowData(
        override val restaurantId: Int,
        val restaurantName: String,
        override val orderType: OrderType = OrderType.TimeSlotOrder,
        val action: MenuItemListAction? = null): OrderFlowData() {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SelectDeliveryTimeSlotFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): SelectDeliveryTimeSlotFlowData {
                    return SelectDeliveryTimeSlotFlowData(parcel.readInt(),
                        parcel.readString(),
                        OrderType.valueOf(parcel.readString()),
                        parcel.readParcelable(SelectDeliveryTimeSlotFlowData::class.java.classLoader));
                }

                override fun newArray(size: Int): Array<SelectDeliveryTimeSlotFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(restaurantName)
            parcel.writeString(orderType.name)
            parcel.writeParcelable(action, flags)
        }
    }

    /**
     * The factory returns this for TimeSlotOrder. restaurantName defaults to "" for callers that
     * do not pass it.
     */
    data class ShowMenuItemListForTimeSlotOrderFlowData(
        override val restaurantId: Int,
        val restaurantName: String = "",
        val action: MenuItemListAction? = null
    ): OrderFlowData() {
        /**
         * Since this getter always returns TimeSlotOrder, the order type is neither written nor
         * read, and the parcel holds just int, string, action.
         */
        override val orderType: OrderType
            get() = OrderType.TimeSlotOrder

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ShowMenuItemListForTimeSlotOrderFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): ShowMenuItemListForTimeSlotOrderFlowData {
                    // There is no enum name to read here, unlike most variants; the three reads
                    // match the three writes below.
                    return ShowMenuItemListForTimeSlotOrderFlowData(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readParcelable(ShowMenuItemListForTimeSlotOrderFlowData::class.java.classLoader));
                }

                override fun newArray(size: Int): Array<ShowMenuItemListForTimeSlotOrderFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The fixed order type means a parcel written here is one field shorter than the other
         * menu-list variants, so it cannot be read by their creators.
         */
        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(restaurantName)
            parcel.writeParcelable(action, flags)
        }
    }

    /**
     * Holds three ints and a fixed TimeSlotOrder type, so its parcel is just restaurantId,
     * menuItemId, parentGroupId.
     */
    data class TimeSlotAddOrderMenuItemFlowData(
        override val restaurantId: Int,
        val menuItemId: Int,
        val parentGroupId: Int): OrderFlowData(), FlowDataForResult {

        /**
         * As in the other time-slot variants, the type is fixed here and left out of the parcel.
         */
        override val orderType: OrderType
            get() = OrderType.TimeSlotOrder

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TimeSlotAddOrderMenuItemFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): TimeSlotAddOrderMenuItemFlowData {
                    // The three ints are read positionally, so swapping menuItemId and
                    // parentGroupId on either side would silently exchange the two values.
                    return TimeSlotAddOrderMenuItemFlowData(
                        parcel.readInt(), parcel.readInt(), parcel.readInt());
                }

                override fun newArray(size: Int): Array<TimeSlotAddOrderMenuItemFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeInt(menuItemId)
            parcel.writeInt(parentGroupId)
        }
    }

    /**
     * Adds a menu item in a take-out flow. It keeps the curbside flag, which is written as an int
     * after parentGroupId.
     */
    data class TakeOutAddOrderMenuItemFlowData(
        override val restaurantId: Int,
        val menuItemId: Int,
        override val orderType: OrderType,
        val parentGroupId: Int,
        val isCurbsideFlow: Boolean
    ) : OrderFlowData(), FlowDataForResult {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TakeOutAddOrderMenuItemFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): TakeOutAddOrderMenuItemFlowData {
                    // Reads int, int, enum name, int, then the flag as readInt() != 0, matching
                    // writeToParcel.
                    return TakeOutAddOrderMenuItemFlowData(parcel.readInt(), parcel.readInt(), OrderType.valueOf(parcel.readString()), parcel.readInt(), parcel.readInt() != 0);
                }

                override fun newArray(size: Int): Array<TakeOutAddOrderMenuItemFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeInt(menuItemId)
            parcel.writeString(orderType.name)
            parcel.writeInt(parentGroupId)
            parcel.writeInt(if (isCurbsideFlow) 1 else 0 )
        }
    }

    /**
     * The smallest update variant: it holds the restaurant id and the line's client id, and its
     * type is fixed to TimeSlotOrder.
     */
    data class TimeSlotUpdateOrderMenuItemFlowData(
        override val restaurantId: Int,
        val orderMenuItemClientId: String
    ) : OrderFlowData(), FlowDataForResult {

        override val orderType: OrderType
            get() = OrderType.TimeSlotOrder

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TimeSlotUpdateOrderMenuItemFlowData> {
                override fun createFromParcel(parcel: android.os.Parcel): TimeSlotUpdateOrderMenuItemFlowData {
                    // Two reads for two writes. The order type comes from the getter, not from the
                    // parcel.
                    return TimeSlotUpdateOrderMenuItemFlowData(parcel.readInt(), parcel.readString());
                }

                override fun newArray(size: Int): Array<TimeSlotUpdateOrderMenuItemFlowData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(restaurantId)
            parcel.writeString(orderMenuItemClientId)
        }
    }
}
