/*
 * Describes a parcelable basket that is generic over its order item type. It exposes a location,
 * an ID and a shared item list, along with mutable session params, time slot, curbside and beacon
 * data, order type, party size and note, plus read-only totals and submission and readiness flags.
 */
package com.lorlalin.shared.data.basket

import android.os.Parcelable
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.order.TimeSlotOrderData
import java.util.concurrent.CopyOnWriteArrayList

interface CustomerBasket<OI: OrderItem>: Parcelable {
    val location: Location
    val basketId: String
    /**
     * CopyOnWriteArrayList lets readers iterate while other threads change the items, at the cost
     * of copying the array on each write.
     */
    val orderItems: CopyOnWriteArrayList<OI>
    var sessionParams: BasketSessionParams
    var timeSlotOrderData: TimeSlotOrderData?
    var curbsideData: CurbsideData?
    var beaconData: BeaconData?
    val tableOrder: TableOrder?
    val restaurantId: String?
    val total: Double
    val isEmpty: Boolean
    var isSubmitted: Boolean
    var isReady: Boolean
    var orderType: OrderType
    var partySize: Int?
    var note: String?
}
