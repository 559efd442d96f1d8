/*
 * Holds an order basket for one location: its items, order type, curbside, time-slot, beacon and
 * table data, plus session parameters and several flags. It implements CustomerBasket by mapping
 * each interface property onto one of its constructor properties, several under different names.
 * It is Parcelable: the secondary constructor reads fields in exactly the order writeToParcel
 * writes them, and CREATOR rebuilds a basket through that constructor. equals and hashCode cover
 * all sixteen constructor properties, so two baskets match only when every stored value does.
 */
package com.lorlalin.shared.data.basket

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.util.unboxOrZero
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Items sit in a CopyOnWriteArrayList, so iterating them while another thread adds or removes
 * items walks a stable snapshot instead of throwing ConcurrentModificationException.
 */
class Basket<I : OrderItem>(
    override var location: Location,
    val orderedItems: CopyOnWriteArrayList<I>,
    val clientOrderId: String,
    var externalOrderId: String? = null,
    override var orderType: OrderType,
    var targetTime: String? = null,
    var deliveryAddressId: Int? = null,
    val isContainsUpSell: Boolean = false,
    var isCustomizable: Boolean = true,
    var isCurbsideFlow: Boolean = false,
    override var curbsideData: CurbsideData? = null,
    override var timeSlotOrderData: TimeSlotOrderData? = null,
    var basketSessionParams: BasketSessionParams = BasketSessionParams.DefaultSessionParams(null),
    var dirtyForCalculate: Boolean = true,
    override var beaconData: BeaconData? = null,
    var scannedTableOrder: TableOrder? = null
) : CustomerBasket<I> {
    override val orderItems: CopyOnWriteArrayList<I> get() = orderedItems
    // The delivery address id, which the basket's users read as partySize.
    override var partySize: Int?
        get() = deliveryAddressId
        set(value) {
            deliveryAddressId = value
        }

    /**
     * Sums points for redeemed items only: keeps items whose isRedeemedPoints is true and that are
     * SharedOrderItem, then multiplies each pointsAmount (0 when the price reference or amount is
     * null) by quantity. For example, 50 points × 2 plus 30 × 1 gives 130.0, and other item types
     * add nothing.
     */
    override val total: Double get() = orderedItems.filter { it.isRedeemedPoints }
        .filterIsInstance<SharedOrderItem>().map { (it.orderedItem.priceReference?.pointsAmount ?: 0) * it.quantity }.sum().toDouble()

    override val tableOrder get() = scannedTableOrder

    /**
     * isReady reads and writes isCurbsideFlow.
     */
    override var isReady: Boolean
        get() = isCurbsideFlow
        set(value) {
            isCurbsideFlow = value
        }

    /**
     * note reads and writes externalOrderId.
     */
    override var note: String?
        get() = externalOrderId
        set(value) {
            externalOrderId = value
        }

    /**
     * restaurantId returns targetTime, and basketId below returns clientOrderId.
     */
    override val restaurantId: String? get() = targetTime
    override val basketId: String get() = clientOrderId

    /**
     * isSubmitted reads and writes dirtyForCalculate, which starts as true.
     */
    override var isSubmitted: Boolean
        get() = dirtyForCalculate
        set(value) {
            dirtyForCalculate = value
        }

    override var sessionParams: BasketSessionParams
        get() = basketSessionParams
        set(value) {
            basketSessionParams = value
        }

    override val isEmpty: Boolean get() = orderedItems.isEmpty()

    constructor(parcel: Parcel) : this(
        requireNotNull(parcel.readParcelable<Location>(Location::class.java.classLoader)),
        (parcel.readParcelableArray(OrderItem::class.java.classLoader) ?: emptyArray<Parcelable>())
            .map { it as I }
            .toCollection(CopyOnWriteArrayList()),
        parcel.readString() ?: "",
        parcel.readString(),
        OrderType.values()[parcel.readInt()],
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(CurbsideData::class.java.classLoader),
        parcel.readParcelable(TimeSlotOrderData::class.java.classLoader),
        parcel.readParcelable(BasketSessionParams::class.java.classLoader) ?: BasketSessionParams.DefaultSessionParams(null),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(BeaconData::class.java.classLoader),
        parcel.readParcelable(TableOrder::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(location, flags)
        parcel.writeParcelableArray(orderedItems.toTypedArray(), flags)
        parcel.writeString(clientOrderId)
        parcel.writeString(externalOrderId)
        // orderType travels as its ordinal, so reordering OrderType constants changes which type
        // an existing parcel decodes to, and an index past the end throws on read.
        parcel.writeInt(orderType.ordinal)
        parcel.writeString(targetTime)
        // writeValue keeps a null id apart from any number, matching readValue in the constructor.
        parcel.writeValue(deliveryAddressId)
        parcel.writeByte(if (isContainsUpSell) 1 else 0)
        parcel.writeByte(if (isCustomizable) 1 else 0)
        parcel.writeByte(if (isCurbsideFlow) 1 else 0)
        parcel.writeParcelable(curbsideData, flags)
        parcel.writeParcelable(timeSlotOrderData, flags)
        parcel.writeParcelable(basketSessionParams, flags)
        parcel.writeByte(if (dirtyForCalculate) 1 else 0)
        parcel.writeParcelable(beaconData, flags)
        parcel.writeParcelable(scannedTableOrder, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Item lists count as equal only when they hold equal items in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Basket<*>) return false

        if (location != other.location) return false
        if (orderedItems != other.orderedItems) return false
        if (clientOrderId != other.clientOrderId) return false
        if (externalOrderId != other.externalOrderId) return false
        if (orderType != other.orderType) return false
        if (targetTime != other.targetTime) return false
        if (deliveryAddressId != other.deliveryAddressId) return false
        if (isContainsUpSell != other.isContainsUpSell) return false
        if (isCustomizable != other.isCustomizable) return false
        if (isCurbsideFlow != other.isCurbsideFlow) return false
        if (curbsideData != other.curbsideData) return false
        if (timeSlotOrderData != other.timeSlotOrderData) return false
        if (basketSessionParams != other.basketSessionParams) return false
        if (dirtyForCalculate != other.dirtyForCalculate) return false
        if (beaconData != other.beaconData) return false
        if (scannedTableOrder != other.scannedTableOrder) return false
        return true
    }

    /**
     * Folds in the same properties as equals with the usual 31 multiplier, using 0 for nulls and 1
     * or 0 for flags, so equal baskets hash alike. Since most fields are var, changing one after
     * the basket is put in a HashSet or used as a map key changes its hash.
     */
    override fun hashCode(): Int {
        var result = location.hashCode()
        result = 31 * result + orderedItems.hashCode()
        result = 31 * result + clientOrderId.hashCode()
        result = 31 * result + (externalOrderId?.hashCode() ?: 0)
        result = 31 * result + orderType.hashCode()
        result = 31 * result + (targetTime?.hashCode() ?: 0)
        result = 31 * result + (deliveryAddressId?.hashCode() ?: 0)
        result = 31 * result + (if (isContainsUpSell) 1 else 0)
        result = 31 * result + (if (isCustomizable) 1 else 0)
        result = 31 * result + (if (isCurbsideFlow) 1 else 0)
        result = 31 * result + (curbsideData?.hashCode() ?: 0)
        result = 31 * result + (timeSlotOrderData?.hashCode() ?: 0)
        result = 31 * result + basketSessionParams.hashCode()
        result = 31 * result + (if (dirtyForCalculate) 1 else 0)
        result = 31 * result + (beaconData?.hashCode() ?: 0)
        result = 31 * result + (scannedTableOrder?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "Basket(location=$location, orderedItems=$orderedItems, clientOrderId=$clientOrderId, externalOrderId=$externalOrderId, orderType=$orderType, targetTime=$targetTime, deliveryAddressId=$deliveryAddressId, isContainsUpSell=$isContainsUpSell, isCustomizable=$isCustomizable, isCurbsideFlow=$isCurbsideFlow, curbsideData=$curbsideData, timeSlotOrderData=$timeSlotOrderData, basketSessionParams=$basketSessionParams, dirtyForCalculate=$dirtyForCalculate, beaconData=$beaconData, scannedTableOrder=$scannedTableOrder)"

    /**
     * Always builds a Basket<OrderItem>, whatever item type the parcel was written from.
     */
    companion object CREATOR : Parcelable.Creator<Basket<OrderItem>> {
        override fun createFromParcel(parcel: Parcel): Basket<OrderItem> {
            return Basket(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<Basket<OrderItem>?> {
            return arrayOfNulls(size)
        }
    }
}
