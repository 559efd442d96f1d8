/*
 * Declares the message protocol of the order list screen: OrderListEvent values enter through
 * input, and OrderListEffect values leave through the listOutput callback an InputProvider
 * supplies. Events name actions on the list such as back, filter selection, refresh, location
 * change or scroll to top. Effects name what the host has to carry out, such as navigation by
 * order type, dialogs, errors and loading.
 */
package com.lorlalin.shared.features.order.list

import android.view.View
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Filter
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.LocationStateOfOrdering
import com.lorlalin.shared.navigation.NavigationOutcome
import com.lorlalin.shared.presentation.text.TextMessage
import org.joda.time.DateTime

interface OrderListContract {

    /**
     * Object cases carry no data, so each is one shared instance and can be matched by identity in
     * a when.
     */
    sealed class OrderListEvent {
        data class InitialEvent(
            val initialFlowData: MenuItemListFlowData
        ) : OrderListEvent()

        object BackEvent : OrderListEvent()

        /**
         * Checked menu ids are a Set, so duplicate ids collapse and their order is not kept.
         */
        data class FilterSelectedEvent(
            val dateTime: DateTime,
            val checkedMenuId: Set<Int>
        ) : OrderListEvent()

        object DismissEvent : OrderListEvent()

        object RefreshEvent : OrderListEvent()

        object ChangeLocationEvent : OrderListEvent()

        object ScrollToTopEvent : OrderListEvent()

        object OrderTypeSelectedEvent : OrderListEvent()
    }

    /**
     * Data class cases compare by value, so two effects with equal fields are equal.
     */
    sealed class OrderListEffect {

        data class ErrorEffect(val message: TextMessage) : OrderListEffect()

        object ShowSearchEffect : OrderListEffect()

        object NavigateUpEffect : OrderListEffect()

        object NavigateToMenuEffect : OrderListEffect()

        object ShowHelpEffect : OrderListEffect()

        object ShowLoadingEffect : OrderListEffect()

        object ClosingSoonDismissedEffect : OrderListEffect()

        data class ClosingSoonLocationDialogEffect(
            val closeType: NavigationOutcome,
            val locationName: String
        ) : OrderListEffect()

        /**
         * transitions holds live View references, and as part of a data class they take part in
         * equals and hashCode.
         */
        data class MenuItemSelectedEffect(
            val restaurantId: Int,
            val menuItemId: Int,
            val parentGroupId: Int,
            val stateOfOrdering: LocationStateOfOrdering,
            val transitions: List<Pair<String, View>>,
            val isRecipeItem: Boolean
        ) : OrderListEffect()

        data class ShowFilterEffect(val filter: Filter) : OrderListEffect()

        /**
         * The order-type navigation effects share restaurantId, orderType and a nullable view;
         * this one adds a curbside flag.
         */
        data class NavigateToTakeOutOrderEffect(
            val restaurantId: Int,
            val orderType: OrderType,
            val isCurbsideEnabled: Boolean,
            val sharedView: View?
        ) : OrderListEffect()

        data class NavigateToDeliveryOrderEffect(
            val restaurantId: Int,
            val orderType: OrderType,
            val deliveryAddressId: Int,
            val sharedView: View?
        ) : OrderListEffect()

        data class NavigateToQuickOrderEffect(
            val restaurantId: Int,
            val orderType: OrderType,
            val sharedView: View?
        ) : OrderListEffect()

        data class NavigateToDineInOrderEffect(
            val restaurantId: Int,
            val orderType: OrderType,
            val sharedView: View?
        ) : OrderListEffect()

        data class NavigateToTimeSlotOrderEffect(
            val restaurantId: Int,
            val orderType: OrderType,
            val sharedView: View?
        ) : OrderListEffect()

        /**
         * The only navigation effect with defaults: a restaurant id alone builds it, with
         * orderType set to OrderType.ScanAndPayOrder and no view.
         */
        data class NavigateToScanAndPayOrderEffect(
            val restaurantId: Int,
            val orderType: OrderType = OrderType.ScanAndPayOrder,
            val shareView: View? = null
        ) : OrderListEffect()

        data class ShowChangeLocationConfirmationEffect(val locationName: String) : OrderListEffect()

        data class NavigateToLocationSelectionEffect(
            val orderType: OrderType
        ) : OrderListEffect()

        data class ShowTimeSlotSelectionDialogEffect(
            val locationId: Int
        ) : OrderListEffect()

        data class ShowLocationInfoEffect(
            val location: Location
        ) : OrderListEffect()

        data class NavigateToAddCurbsideDataEffect(
            val restaurantId: Int
        ) : OrderListEffect()
    }


    /**
     * A property holding a function, so callers send an event with input(event).
     */
    val input: (OrderListEvent) -> Unit

    // The screen's host: the menu list fragment and its controller report their effects here.
    interface FlowListener : InputProvider

    /**
     * FlowListener extends this interface without adding members.
     */
    interface InputProvider {
        /**
         * EffectObserver reads this through screen.flowListener.listOutput and passes it to the
         * router.
         */
        val listOutput: (OrderListEffect) -> Unit
    }
}
