/*
 * Describes the checkout screen as the presenter drives it. It has methods to render the basket,
 * menus, progress and errors, and to open follow-on flows for payment, order summary, curbside
 * data, time slots and table orders. Results from opened screens come back through onFlowResult
 * and onActivityResult. The default methods at the end give the fragment extra names, each
 * forwarding to one member above. Implementing the core members is therefore enough, and
 * overriding one of them also changes every alias routed to it.
 */
package com.lorlalin.shared.features.checkout

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItemGroup
import com.lorlalin.shared.data.ui.OrderItemAvailability
import com.lorlalin.shared.data.ui.OrderParams
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderReservationException
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderUpdateAppException
import com.lorlalin.shared.features.checkout.usecases.ChangeOrderTypeUseCase
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog
import com.lorlalin.shared.features.payments.PaymentFilterType
import java.util.TimeZone

interface CheckoutView {
    /**
     * mealsDiscount is nullable, unlike restaurantDiscounts, which always arrives as a list that
     * may be empty.
     */
    fun updateBasket(
            data: CustomerBasket<*>,
            restaurantDiscounts: List<Discount>,
            mealsDiscount: Discount?,
            groceriesPreferred: Boolean
    )

    fun showMenuGroups(
            data: List<MenuItemGroup>
    )

    fun openOrderSummary(data: OrderSummaryFlowData, location: Location)

    /**
     * Unlike openOrderSummary, the caller supplies the launcher, so it registers for and receives
     * the returned result.
     */
    fun launchOrderSummary(data: OrderSummaryFlowData, location: Location, launcher: ActivityResultLauncher<Intent>)
    /**
     * restaurantTimeZone is nullable, so implementations need a fallback zone when it is absent.
     */
    fun showUnavailableItems(unavailableItems: List<OrderItemAvailability>, restaurantTimeZone: TimeZone?)
    fun selectTab(index: Int)
    fun showDeliveryOptions()
    fun showMessage(msg: String)
    fun showLoading()
    fun hideProgress()
    fun showProgress()
    fun updateItem(oldIndex: Int, oldItem: OrderItem)
    /**
     * oldIndex is nullable, so implementations must handle a call that gives no earlier index for
     * the item.
     */
    fun updateItemQuantity(newIndex: Int, newItem: OrderItem, oldIndex: Int?)
    fun onItemUpdated(oldIndex: Int, oldItem: OrderItem, quantityChange: Boolean)
    fun onItemRemoved(oldIndex: Int, item: OrderItem)
    /**
     * paymentFilterTypeList limits which payment types are offered. The amount and checkoutData
     * provide the computed totals and order parameters the picker works from.
     */
    fun showPaymentOptions(
            requestCode: Int,
            data: OrderType,
            paymentFilterTypeList: List<PaymentFilterType>,
            amount: PaymentsManager.CalcPaymentsData,
            checkoutData: OrderParams
    )

    fun showMenuSelection(data: List<MenuItemGroup>, parentId: List<Int>)
    /**
     * data is nullable, so implementations must handle a result that comes back without an Intent.
     */
    fun onFlowResult(
            fragmentResultKey: Int,
            resultCode: Int,
            data: Intent?
    )

    fun showCardProgram(paymentCardProgram: PaymentCardProgram?)
    fun showOrderTypeChanged(
            data: ChangeOrderTypeUseCase.ChangeOrderTypeResult
    )

    /**
     * The whole exception is passed so the reservation dialog's click listeners can read its
     * reservationCode and time.
     */
    fun showReservationError(ex: PlaceOrderReservationException)
    fun showCheckoutSuccess()
    fun showUpdateAppError(ex: PlaceOrderUpdateAppException)
    fun showEmptyBasket()
    fun showLocation(data: Location)

    /**
     * Has the same shape as onFlowResult, but its first argument is a request code rather than a
     * fragment result key.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun showOrderNotes(data: String)

    fun showLocationDetails(location: Location, data: List<String>)
    fun refreshBasket()
    fun openOrderDetails(requestCode: Int, data: OrderSummaryFlowData, location: Location)
    /**
     * The CurbsideData argument is nullable, so implementations must accept a call with none.
     */
    fun showCurbsideData(requestCode: Int, locationBranchId: CurbsideData?)

    fun selectPaymentMethod(type: PaymentMethod)

    fun openTableOrder(location: Location, tableOrder: TableOrder)
    fun navigateBack()
    fun finishCheckout()
    fun showCouponError(err: String)

    fun showTimeSlotPicker(requestKey: Int, timeSlotsFilter: SelectDeliveryTimeSlotDialog.TimeSlotsFilter?)

    fun openOrderFlow(requestCode: Int, data: OrderSummaryFlowData, location: Location, flags: Int)

    fun dismiss()

    fun showCutleryGroups(location: Location, groups: List<MenuItemGroup>)

    fun showOrderedItems()

    // The names the checkout fragment routes its outputs by, over the members above that do each
    // job (item customizing per order type, donations, cutlery, pairings, scanner, loyalty terms,
    // 3-D Secure page, pre-ordered items).
    fun toggleOrderItem(restaurantId: Int, orderItem: OrderItem, isCurbsideFlow: Boolean) = onItemUpdated(restaurantId, orderItem, isCurbsideFlow)
    /**
     * Like every alias below, this is a default method, so changing the signature of the member it
     * forwards to breaks it at compile time.
     */
    fun removeOrderItem(restaurantId: Int, orderItem: OrderItem) = onItemRemoved(restaurantId, orderItem)
    fun updateOrderItem(restaurantId: Int, orderItem: OrderItem) = updateItem(restaurantId, orderItem)
    fun addOrderItem(restaurantId: Int, orderItem: OrderItem, deliveryAddressId: Int?) = updateItemQuantity(restaurantId, orderItem, deliveryAddressId)
    fun showCutleryList(location: Location, groups: List<MenuItemGroup>) = showCutleryGroups(location, groups)
    fun showAddDonations(groups: List<MenuItemGroup>) = showMenuGroups(groups)
    fun showModifyDonations(groups: List<MenuItemGroup>, selectedIds: List<Int>) = showMenuSelection(groups, selectedIds)
    fun openPairingMenuGroup(menuItemGroupId: Int, data: OrderSummaryFlowData, location: Location) = openOrderDetails(menuItemGroupId, data, location)
    fun openPairingMenuItem(menuItemId: Int, data: OrderSummaryFlowData, location: Location, parentGroupId: Int) = openOrderFlow(menuItemId, data, location, parentGroupId)
    fun openScanner(actionCode: Int) = selectTab(actionCode)
    fun showLoyalty() = showCheckoutSuccess()
    /**
     * Goes through showLoyalty, so it reaches showCheckoutSuccess in two hops and follows an
     * override of either one.
     */
    fun showLoyaltyProgramExplanation() = showLoyalty()
    fun show3dSecureForm(htmlForm: String) = showMessage(htmlForm)
    fun showPlacedOrder() = showOrderedItems()
}
