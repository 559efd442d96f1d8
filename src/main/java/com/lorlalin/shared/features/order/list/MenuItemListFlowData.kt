/*
 * Defines the parcelable arguments that open the menu item list, with one subtype for each way of
 * entering ordering. Every subtype carries the restaurant id, name, order type and optional action
 * declared on the sealed base, so a receiver can read these without a cast. Only the take-out and
 * delivery variants add fields, which are reachable only after checking the subtype. Because the
 * base is sealed, a `when` used as an expression over it must cover each subtype.
 */
package com.lorlalin.shared.features.order.list

import android.os.Parcelable
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.order.MenuItemListAction
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

sealed class MenuItemListFlowData : FlowData {
    abstract val restaurantId: Int
    abstract val restaurantName: String
    abstract val orderType: OrderType
    /**
     * Nullable here and in every subtype; each constructor passes it through unchanged.
     */
    abstract val action: MenuItemListAction?

    @Parcelize
    data class AddMenuItemFlowData(override val restaurantId: Int,
                                   override val restaurantName: String,
                                   override val orderType: OrderType,
                                   override val action: MenuItemListAction?) : MenuItemListFlowData(), Parcelable

    /**
     * Same fields as the add-item variant, but data-class equality also compares the class, so two
     * variants holding identical values are never equal.
     */
    @Parcelize
    data class SelectMenuItemListForQuickOrderFlowData(override val restaurantId: Int,
                                                       override val restaurantName: String,
                                                       override val orderType: OrderType,
                                                       override val action: MenuItemListAction?) : MenuItemListFlowData(), Parcelable

    /**
     * Unlike the other variants, restaurantName comes after action here, so callers passing
     * arguments by position must follow this order.
     */
    @Parcelize
    data class SelectMenuItemListForTakeOutFlowData(override val restaurantId: Int,
                                                    override val orderType: OrderType,
                                                    override val action: MenuItemListAction?,
                                                    override val restaurantName: String,
                                                    val isCurbsideFlow: Boolean) : MenuItemListFlowData(), Parcelable

    @Parcelize
    data class SelectMenuItemListForTimeSlotOrderFlowData(override val restaurantId: Int,
                                                          override val restaurantName: String,
                                                          override val orderType: OrderType,
                                                          override val action: MenuItemListAction?) : MenuItemListFlowData(), Parcelable

    /**
     * The address id is a required Int, while targetTime may be null; Parcelize writes the Joda
     * DateTime through Java serialization because that type implements Serializable.
     */
    @Parcelize
    data class SelectMenuItemListForDeliveryFlowData(override val restaurantId: Int,
                                                     override val restaurantName: String,
                                                     override val orderType: OrderType,
                                                     override val action: MenuItemListAction?,
                                                     val deliveryAddressId: Int,
                                                     val targetTime: DateTime?) : MenuItemListFlowData(), Parcelable

    @Parcelize
    data class SelectMenuItemListForDineInOrderFlowData(override val restaurantId: Int,
                                                        override val restaurantName: String,
                                                        override val orderType: OrderType,
                                                        override val action: MenuItemListAction?) : MenuItemListFlowData(), Parcelable

    /**
     * Shares the four base fields only; callers tell it apart from similar variants by its type
     * alone.
     */
    @Parcelize
    data class ScanAndPayFlowData(override val restaurantId: Int,
                                  override val restaurantName: String,
                                  override val orderType: OrderType,
                                  override val action: MenuItemListAction?) : MenuItemListFlowData(), Parcelable
}
