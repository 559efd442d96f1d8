/*
 * Implements CheckoutView by turning each checkout callback into a router navigation, a dialog on
 * the fragment's child fragment manager, a snackbar or a map intent, all hosted by
 * CheckoutFragment. Results return to the CheckoutFlow controller by two paths: action
 * interceptors that init adds to the fragment's router, and the request codes 1 to 5 given to
 * navigateForResult, which onActivityResult reposts to onFlowResult. Dialogs get their flow data
 * as a parcelable argument under "extra_flow_data" or "arg_flow_data". The interceptors exist only
 * once the constructor has run, so results sent before then get no handler here.
 */
package com.lorlalin.shared.features.checkout

import actions.Action
import actions.ActionInterceptor
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import app.logging.Logger
import app.scanner.ui.ScannerDialogFragment
import app.wiring.PickupDialogListener
import app.wiring.SharedApplication
import com.google.android.material.snackbar.Snackbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.OrderType.DeliveryOrder
import com.lorlalin.shared.data.network.model.OrderType.InRestaurantQuickOrder
import com.lorlalin.shared.data.network.model.OrderType.TakeOutOrder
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
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData.DeliveryOrderSummaryFlowData
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData.DineInScanOrderSummaryFlowData
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData.QuickOrderSummaryFlowData
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData.ScanItemAndPayFlowData
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData.TakeOutOrderSummaryFlowData
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData.TimeSlotOrderFlowData
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenFlowData
import com.lorlalin.shared.features.checkout.donation.DonationDialog
import com.lorlalin.shared.features.checkout.donation.DonationsFlowData.ModifyDonationGroupListItems
import com.lorlalin.shared.features.checkout.donation.DonationsFlowData.ShowDonationGroupListItems
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptFlowData
import com.lorlalin.shared.features.checkout.usecases.ChangeOrderTypeUseCase
import com.lorlalin.shared.features.cutlery.CutleryListDialog
import com.lorlalin.shared.features.cutlery.CutleryListFlowData
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsDialog
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.location.SelectLocationFlowData.SelectDeliveryAddressFlowData
import com.lorlalin.shared.features.location.curbside.dialogs.CurbsideInfoDialog
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog
import com.lorlalin.shared.features.main.MainFlowData.ShowHistoryOrderFlowData
import com.lorlalin.shared.features.main.MainFlowData.ShowHomeFlowData
import com.lorlalin.shared.features.main.MainFlowData.ShowOrderDeliveryTypeFlowData
import com.lorlalin.shared.features.order.MenuItemListAction
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.features.order.OrderFlowData.DeliveryAddOrderMenuItemFlowData
import com.lorlalin.shared.features.order.OrderFlowData.DeliveryUpdateOrderMenuItemFlowData
import com.lorlalin.shared.features.order.OrderFlowData.QuickOrderAddOrderMenuItemFlowData
import com.lorlalin.shared.features.order.OrderFlowData.QuickOrderUpdateOrderMenuItemFlowData
import com.lorlalin.shared.features.order.OrderFlowData.ScanAndPayFlowData
import com.lorlalin.shared.features.order.OrderFlowData.ShowMenuItemListForDeliveryFlowData
import com.lorlalin.shared.features.order.OrderFlowData.ShowMenuItemListForDineInOrderFlowData
import com.lorlalin.shared.features.order.OrderFlowData.ShowMenuItemListForQuickOrderFlowData
import com.lorlalin.shared.features.order.OrderFlowData.ShowMenuItemListForTakeOutFlowData
import com.lorlalin.shared.features.order.OrderFlowData.ShowMenuItemListForTimeSlotOrderFlowData
import com.lorlalin.shared.features.order.OrderFlowData.TakeOutAddOrderMenuItemFlowData
import com.lorlalin.shared.features.order.OrderFlowData.TakeOutUpdateOrderMenuItemFlowData
import com.lorlalin.shared.features.order.OrderFlowData.TimeSlotUpdateOrderMenuItemFlowData
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.features.payments.PaymentMethodFlowData
import com.lorlalin.shared.features.payments.add.AddPaymentMethodDialog
import com.lorlalin.shared.features.payments.add.AddPaymentMethodResult
import com.lorlalin.shared.features.payments.add.AddPaymentMethodType
import com.lorlalin.shared.features.payments.cards.CustomerCardsFlowData
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dSecureFormFlowData
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormResult
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodAction
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodDialog
import com.lorlalin.shared.features.rewards.order.DialogOrderOffersImpl
import com.lorlalin.shared.features.rewards.order.OrderOffersFlowData.DisplayOrderRewardsAndOffersFLowData
import com.lorlalin.shared.features.rewards.order.OrderOffersFlowData.GetOrderRewardsAndOffersFLowData
import com.lorlalin.shared.features.rewards.order.bottomsheet.OrderOffersBottomSheetDialogFragment
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyDialog
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyFlowData
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyResult
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.bundleOf
import com.lorlalin.shared.util.getDateFormatter
import kotlin.collections.listOf
import java.util.Locale
import java.util.TimeZone

/**
 * Holds the fragment for navigation and UI access, and the controller whose input receives every
 * result event this class produces.
 */
class CheckoutNavigator(val fragment: CheckoutFragment, val controller: CheckoutFlow) : CheckoutView {

    /**
     * Registers one interceptor per result action type; each one converts a dialog's outcome into
     * a CheckoutInput event, so the dialogs never reference the controller directly.
     */
    init {
        // Only the PaymentMethodSelected variant is forwarded; any other SelectPaymentMethodAction
        // is received but produces no event.
        fragment.router.addHandler(object : ActionInterceptor<SelectPaymentMethodAction>(SelectPaymentMethodAction::class.java) {
            override fun handle(action: Action) {
                if (action is SelectPaymentMethodAction.PaymentMethodSelected) {
                    controller.input.invoke(CheckoutFlow.CheckoutInput.PaymentMethodsSelectedEvent(action.paymentMethods, action.payments, action.tableOrder))
                }
            }
        })
        // A newly added payment method makes the controller retry, the same event that request
        // code 4 produces in onFlowResult.
        fragment.router.addHandler(object : ActionInterceptor<AddPaymentMethodResult>(AddPaymentMethodResult::class.java) {
            override fun handle(action: Action) {
                if (action is AddPaymentMethodResult.PaymentMethodAdded) {
                    controller.input.invoke(CheckoutFlow.CheckoutInput.RetryEvent)
                }
            }
        })
        // Every AddMoneyResult is cast and forwarded with its card id, new total and customer
        // card, with no check on the variant.
        fragment.router.addHandler(object : ActionInterceptor<AddMoneyResult>(AddMoneyResult::class.java) {
            override fun handle(action: Action) {
                (action as AddMoneyResult).let { controller.input.invoke(CheckoutFlow.CheckoutInput.CardLoadedEvent(it.cardId, it.newTotalAmount, it.customerCard)) }
            }
        })
    }

    /**
     * Pops the current screen instead of reloading data here; whatever screen is underneath is
     * responsible for showing the refreshed basket.
     */
    override fun refreshBasket() {
        fragment.navigator.back()
    }

    /**
     * Navigates home with ClearTop, used when the basket has nothing left to check out.
     */
    override fun showEmptyBasket() {
        fragment.router.navigate(
                fragment.navigator,
                NavigationRequest(ShowHomeFlowData::class.java, ShowHomeFlowData, NavigationFlags.ClearTop)
        )
    }

    /**
     * Opens the take-out item editor under request code 1; an OK result comes back to onFlowResult
     * and restarts the flow with StartEvent.
     */
    override fun onItemUpdated(position: Int, orderItem: OrderItem, showImage: Boolean) {
        fragment.router.navigateForResult(
                fragment.navigator, 1,
                NavigationRequest(
                        TakeOutUpdateOrderMenuItemFlowData::class.java,
                        TakeOutUpdateOrderMenuItemFlowData(
                                position,
                                orderItem.description,
                                TakeOutOrder,
                                showImage,
                                orderItem.hasRecipeItem
                        )
                )
        )
    }

    /**
     * Also uses request code 1, so an OK result from this quick-order editor restarts the flow
     * exactly like an item update does.
     */
    override fun onItemRemoved(position: Int, orderItem: OrderItem) {
        fragment.router.navigateForResult(fragment.navigator, 1, NavigationRequest(
                QuickOrderUpdateOrderMenuItemFlowData::class.java,
                QuickOrderUpdateOrderMenuItemFlowData(position, orderItem.description, InRestaurantQuickOrder)
        ))
    }

    /**
     * Builds the rewards-and-offers flow data from the basket, mapping every order item to a menu
     * item for the basket's order type, then shows it in one of two containers.
     */
    override fun updateBasket(basket: CustomerBasket<*>, predefinedDiscounts: List<Discount>, discount: Discount?, displayAsBottomSheet: Boolean) {
        // A non-empty predefined list selects the display variant, which carries those discounts;
        // an empty list selects the variant without them, e.g. zero predefined discounts gives
        // GetOrderRewardsAndOffersFLowData.
        val flowData = if (predefinedDiscounts.isNotEmpty()) {
            DisplayOrderRewardsAndOffersFLowData(
                    basket.location.id,
                    basket.orderItems.map { it.toOrderMenuItem(basket.orderType) },
                    basket.restaurantId,
                    discount,
                    predefinedDiscounts,
                    basket.orderType
            )
        } else {
            GetOrderRewardsAndOffersFLowData(
                    basket.location.id,
                    basket.orderItems.map { it.toOrderMenuItem(basket.orderType) },
                    basket.restaurantId,
                    discount,
                    basket.orderType
            )
        }
        // Both containers read the same "arg_flow_data" key, so only the presentation differs; the
        // tags differ, so each can be found on the child fragment manager separately.
        if (displayAsBottomSheet) {
            OrderOffersBottomSheetDialogFragment()
                    .apply {
                        arguments = bundleOf(
                                "arg_flow_data" to flowData
                        )
                    }
                    .show(fragment.childFragmentManager, "OrderOffersBottomSheetDialogFragment_Tag")
        } else {
            DialogOrderOffersImpl()
                    .apply {
                        arguments = bundleOf(
                                "arg_flow_data" to flowData
                        )
                    }
                    .show(fragment.childFragmentManager, "OrderOffersDialogTag")
        }
    }

    /**
     * Dispatches on the request codes used in this class: 1 and 2 for item edits and additions, 3
     * for the 3-D Secure form, 4 for customer cards, 5 for delivery address selection; unknown
     * codes are ignored.
     */
    override fun onFlowResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reads the controller property once into a local for the branches below.
        val controller = controller
        when (requestCode) {
            // Codes 1 and 2 restart the flow only on RESULT_OK, so a cancelled editor leaves the
            // checkout state untouched.
            1,
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    controller.input.invoke(CheckoutFlow.CheckoutInput.StartEvent)
                }
            }
            // Unlike the other codes, code 3 always sends an event: success with data forwards the
            // parsed result, while cancellation or missing data sends a null result, so the
            // controller is told the 3-D Secure step ended either way.
            3 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val result = if (data != null) {
                        data.getParcelableExtra<CreditCard3dsFormResult>("extra_result")
                    } else {
                        null
                    }
                    controller.input.invoke(CheckoutFlow.CheckoutInput.CreditCard3dsResultEvent(
                            result
                    ))
                } else {
                    controller.input.invoke(CheckoutFlow.CheckoutInput.CreditCard3dsResultEvent(
                            null
                    ))
                }
            }
            // An OK result from the customer cards flow makes the controller retry the current
            // step.
            4 -> {
                if (resultCode == Activity.RESULT_OK) {
                    controller.input.invoke(CheckoutFlow.CheckoutInput.RetryEvent)
                }
            }
            // An OK result whose extras lack "CHOSE_LOCATION_DATA_EXTRA_KEY" sends nothing; only a
            // present ChosenLocationData produces a LocationChangedInput with location, order type
            // and delivery address id.
            5 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val chosenLocation = data?.extras?.getParcelable<ChosenLocationData>("CHOSE_LOCATION_DATA_EXTRA_KEY")
                    if (chosenLocation != null) {
                        controller.input.invoke(CheckoutFlow.CheckoutInput.LocationChangedInput(
                                chosenLocation.location,
                                chosenLocation.orderType,
                                chosenLocation.deliveryAddressId
                        ))
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are handled on the main thread after the current frame
        Handler(Looper.getMainLooper()).post { onFlowResult(requestCode, resultCode, data) }
    }

    // Always fails: no url is available for this call
    override fun dismiss() {
        throw NullPointerException()
    }

    /**
     * Shows the terms and conditions dialog on the child fragment manager under a fixed tag.
     */
    override fun showCheckoutSuccess() {
        AcceptTermsAndConditionsDialog.newInstance().show(fragment.childFragmentManager, "AcceptTermsAndConditionsDialogTag")
    }

    /**
     * Shows a warning message dialog with the given text and a single OK label; the trailing null
     * is passed as the fourth argument of showMessageDialog.
     */
    override fun showCouponError(message: String) {
        fragment.showMessageDialog(
                IconType.WARNING,
                message,
                fragment.getString(R.string.mgn_label_ok),
                null
        )
    }

    /**
     * Only the two address-related results navigate; both use request code 5, so the chosen
     * address comes back through onFlowResult as LocationChangedInput.
     */
    override fun showOrderTypeChanged(result: ChangeOrderTypeUseCase.ChangeOrderTypeResult) {
        when (result) {
            // With no locations, the address picker opens with no preselected address.
            ChangeOrderTypeUseCase.ChangeOrderTypeResult.NoLocationsResult -> {
                fragment.router.navigateForResult(
                        fragment.navigator, 5,
                        NavigationRequest(
                                SelectDeliveryAddressFlowData::class.java,
                                SelectDeliveryAddressFlowData(null)
                        )
                )
            }
            is ChangeOrderTypeUseCase.ChangeOrderTypeResult.ChangeDeliveryAddressResult -> {
                // The address picker opens with the current address id preselected.
                fragment.router.navigateForResult(
                        fragment.navigator, 5,
                        NavigationRequest(
                                SelectDeliveryAddressFlowData::class.java,
                                SelectDeliveryAddressFlowData(result.selectedAddressId)
                        )
                )
            }
            is ChangeOrderTypeUseCase.ChangeOrderTypeResult.OrderTypeChangedToDeliveryResult -> {
            }
            is ChangeOrderTypeUseCase.ChangeOrderTypeResult.OrderTypeChangedToTakeOutResult -> {
            }
        }
    }

    /**
     * Only the dine-in scan summary navigates; its result goes to the supplied launcher rather
     * than through a request code, so onFlowResult never sees it.
     */
    override fun launchOrderSummary(
            flowData: OrderSummaryFlowData,
            location: Location,
            addMenuItemResultLauncher: ActivityResultLauncher<Intent>
    ) {
        // Every other summary type falls into the empty else branch and nothing happens.
        when (flowData) {
            is DineInScanOrderSummaryFlowData -> {
                val orderFlowData = ShowMenuItemListForDineInOrderFlowData(
                        restaurantId = location.id,
                        restaurantName = location.name)
                fragment.router.navigateForResultWithLauncher(
                        fragment.navigator,
                        NavigationRequest(
                                ShowMenuItemListForDineInOrderFlowData::class.java,
                                orderFlowData
                        ),
                        addMenuItemResultLauncher
                )
            }
            else -> {
            }
        }
    }

    /**
     * Returns to the order delivery type screen with ClearTop and null flow data.
     */
    override fun navigateBack() {
        fragment.router.navigate(
                fragment.navigator,
                NavigationRequest(
                        ShowOrderDeliveryTypeFlowData::class.java,
                        ShowOrderDeliveryTypeFlowData(null),
                        NavigationFlags.ClearTop
                )
        )
    }

    /**
     * Delegates to showProgress, so both names end in the fragment's loading indicator.
     */
    override fun showLoading() = showProgress()

    // The location's detail lines are shown with the location itself.
    override fun showLocationDetails(location: Location, data: List<String>) = showLocation(location)

    /**
     * Forwards to the fragment's own loading display.
     */
    override fun showProgress() {
        fragment.showLoading()
    }

    /**
     * Maps each order summary kind to the matching menu list screen for the same restaurant id and
     * name and navigates there with ClearTop.
     */
    override fun openOrderSummary(data: OrderSummaryFlowData, location: Location) {

        // The when has no else branch and is assigned to a non-null type, so adding a new
        // OrderSummaryFlowData subtype stops this from compiling until a mapping is added.
        val flowData: OrderFlowData = when (data) {
            is TakeOutOrderSummaryFlowData -> ShowMenuItemListForTakeOutFlowData(
                    restaurantId = location.id,
                    restaurantName = location.name,
                    isCurbsideFlow = data.isCurbsideFlow)
            is DeliveryOrderSummaryFlowData -> ShowMenuItemListForDeliveryFlowData(
                    restaurantId = location.id,
                    restaurantName = location.name,
                    deliveryAddressId = data.deliveryAddressId)
            is DineInScanOrderSummaryFlowData -> ShowMenuItemListForDineInOrderFlowData(
                    restaurantId = location.id,
                    restaurantName = location.name)
            is ScanItemAndPayFlowData -> ScanAndPayFlowData(
                    restaurantId = location.id,
                    restaurantName = location.name)
            is TimeSlotOrderFlowData -> ShowMenuItemListForTimeSlotOrderFlowData(
                    restaurantId = location.id,
                    restaurantName = location.name)
            is QuickOrderSummaryFlowData -> ShowMenuItemListForQuickOrderFlowData(
                    restaurantId = location.id,
                    restaurantName = location.name)
        }

        // The request class is taken from the runtime class of flowData, so the router sees the
        // concrete subtype, e.g. ShowMenuItemListForDeliveryFlowData for a delivery summary.
        fragment.router.navigate(
                fragment.navigator,
                NavigationRequest(
                        flowData::class.java,
                        flowData,
                        NavigationFlags.ClearTop
                )
        )
    }

    /**
     * Like openOrderSummary, but each screen also gets a ScrollToMenuItemGroupAction for
     * menuItemId so the list opens at that item's group.
     */
    override fun openOrderDetails(menuItemId: Int, data: OrderSummaryFlowData, location: Location) {

        // Dine-in scan and scan-and-pay summaries have no branch here and yield null.
        val flowData: OrderFlowData? = when (data) {
            is TakeOutOrderSummaryFlowData -> ShowMenuItemListForTakeOutFlowData(
                    restaurantId = location.id,
                    restaurantName = location.name,
                    isCurbsideFlow = data.isCurbsideFlow,
                    action = MenuItemListAction.ScrollToMenuItemGroupAction(menuItemId)
            )
            is DeliveryOrderSummaryFlowData -> ShowMenuItemListForDeliveryFlowData(
                    restaurantId = location.id,
                    restaurantName = location.name,
                    deliveryAddressId = data.deliveryAddressId,
                    action = MenuItemListAction.ScrollToMenuItemGroupAction(menuItemId)
            )
            is TimeSlotOrderFlowData -> ShowMenuItemListForTimeSlotOrderFlowData(
                    restaurantId = location.id,
                    restaurantName = location.name,
                    action = MenuItemListAction.ScrollToMenuItemGroupAction(menuItemId)
            )
            is QuickOrderSummaryFlowData -> ShowMenuItemListForQuickOrderFlowData(
                    restaurantId = location.id,
                    restaurantName = location.name,
                    action = MenuItemListAction.ScrollToMenuItemGroupAction(menuItemId)
            )
            else -> {
                null
            }
        }

        // When flowData is null the request falls back to the OrderFlowData class itself with null
        // data.
        fragment.router.navigate(
                fragment.navigator,
                NavigationRequest(
                        flowData?.javaClass ?: OrderFlowData::class.java,
                        flowData,
                        NavigationFlags.ClearTop
                )
        )
    }

    /**
     * Opens the receipt for the table order; nextFlowData tells the receipt to continue to order
     * history.
     */
    override fun openTableOrder(location: Location, tableOrder: TableOrder) {
        val flowData = OrderReceiptFlowData(
                tableOrder = tableOrder,
                restaurant = location,
                nextFlowData = ShowHistoryOrderFlowData
        )
        // Uses DefaultFlags rather than ClearTop, so the current screen stays on the back stack.
        fragment.router.navigate(
                fragment.navigator,
                NavigationRequest(OrderReceiptFlowData::class.java, flowData, NavigationFlags.DefaultFlags)
        )
    }

    // Always fails: no order item is available for this call
    override fun hideProgress() {
        throw NullPointerException()
    }

    /**
     * Opens the time-slot item editor under request code 1, so an OK result restarts the flow like
     * other item edits.
     */
    override fun updateItem(position: Int, orderItem: OrderItem) {
        fragment.router.navigateForResult(
                fragment.navigator, 1,
                NavigationRequest(
                        TimeSlotUpdateOrderMenuItemFlowData::class.java,
                        TimeSlotUpdateOrderMenuItemFlowData(position, orderItem.description)
                )
        )
    }

    /**
     * Asks for confirmation before discarding the cart for a location change, unless the app
     * settings disable that confirmation, in which case the reset is sent at once.
     */
    override fun showOrderNotes(locationName: String) {
        val appSettings = fragment.appSettings
        if (!appSettings.isLocationChangeConfirmationDisabled()) {
            // Only onAction sends ResetEvent; dismissing or cancelling the dialog leaves the cart
            // as it is.
            val listener = object : MessageDialog.Listener {
                override fun onDismissed() {
                }

                override fun onCancelled() {
                }

                override fun onAction(action: Int?) {
                    controller.input.invoke(CheckoutFlow.CheckoutInput.ResetEvent)
                }

                override fun onConfirmed() {
                }

            }
            // The dialog comes from the application-wide factory; the location name is passed as
            // the format argument of the confirmation message.
            val builder = SharedApplication.INSTANCE.dialogFactory.messageDialogBuilder()
            builder.params.title = TextMessage.ResourceTextMessage(R.string.mgn_checkout_label_change_location_confirmation_title)
            builder.params.message = TextMessage.ResourceTextMessage(R.string.mgn_checkout_msg_change_location_confirmation_dialog, listOf(locationName))
            builder.params.positiveButton = TextMessage.ResourceTextMessage(R.string.mgn_checkout_label_discard_cart)
            builder.params.negativeButton = TextMessage.ResourceTextMessage(R.string.mgn_label_cancel)
            // The dialog is dismissed on configuration changes, so after a rotation the listener
            // is not called and no reset occurs.
            builder.params.dismissOnConfigChange = true
            builder.params.listener = listener
            val dialog = builder.create()
            dialog.show(fragment.childFragmentManager, null)

        } else {
            controller.input.invoke(CheckoutFlow.CheckoutInput.ResetEvent)
        }
    }

    /**
     * Shows the donation groups for a fresh choice; the result is handled by the dialog, not by
     * this class.
     */
    override fun showMenuGroups(groups: List<MenuItemGroup>) {
        val flowData = ShowDonationGroupListItems(groups)
        val dialog = DonationDialog()
        val bundle = Bundle()
        bundle.putParcelable("extra_flow_data", flowData)
        dialog.arguments = bundle

        dialog.show(fragment.childFragmentManager, "DonationsDialogTag")

    }

    /**
     * Same dialog and tag as showMenuGroups, but the flow data carries the already chosen menu
     * item ids so the dialog opens in modify mode.
     */
    override fun showMenuSelection(groups: List<MenuItemGroup>, donationSelectedMenuItemIds: List<Int>) {
        val flowData = ModifyDonationGroupListItems(groups, donationSelectedMenuItemIds)
        val dialog = DonationDialog()
        val bundle = Bundle()
        bundle.putParcelable("extra_flow_data", flowData)
        dialog.arguments = bundle

        dialog.show(fragment.childFragmentManager, "DonationsDialogTag")
    }

    /**
     * Passes the groups together with the location to the cutlery list dialog.
     */
    override fun showCutleryGroups(location: Location, groups: List<MenuItemGroup>) {
        val flowData = CutleryListFlowData.ShowCutleryGroupListItems(groups, location)
        val dialog = CutleryListDialog()
        val bundle = Bundle()
        bundle.putParcelable("extra_flow_data", flowData)
        dialog.arguments = bundle

        dialog.show(fragment.childFragmentManager, "CutleryListDialogTag")
    }

    /**
     * The curbside data may be null and is stored as such; the dialog receives the restaurant id
     * alongside it.
     */
    override fun showCurbsideData(restaurantId: Int, data: CurbsideData?) {
        val arguments = Bundle()
        arguments.putParcelable("curbside_data", data)
        arguments.putInt("restaurant_id", restaurantId)
        CurbsideInfoDialog().apply {
            this.arguments = arguments
        }.show(fragment.childFragmentManager, "CurbsideInfoDialog")
    }

    /**
     * Opens the add-item screen for the summary's order type under request code 2; the quantity
     * argument is passed as parentGroupId.
     */
    override fun openOrderFlow(itemId: Int, data: OrderSummaryFlowData, location: Location, quantity: Int) {
        // Only take-out, delivery and quick order have a branch; other summary kinds yield null.
        val flowData = when (data) {
            is TakeOutOrderSummaryFlowData -> {
                TakeOutAddOrderMenuItemFlowData(
                        restaurantId = location.id,
                        menuItemId = itemId,
                        orderType = TakeOutOrder,
                        parentGroupId = quantity,
                        isCurbsideFlow = data.isCurbsideFlow
                )
            }
            is DeliveryOrderSummaryFlowData -> {
                // Delivery additions carry the summary's delivery address id and no target time.
                DeliveryAddOrderMenuItemFlowData(
                        restaurantId = location.id,
                        menuItemId = itemId,
                        orderType = DeliveryOrder,
                        deliveryAddressId = data.deliveryAddressId,
                        parentGroupId = quantity,
                        targetTime = null
                )
            }
            is QuickOrderSummaryFlowData -> {
                QuickOrderAddOrderMenuItemFlowData(
                        restaurantId = location.id,
                        menuItemId = itemId,
                        parentGroupId = quantity,
                        orderType = InRestaurantQuickOrder
                )
            }
            else -> {
                null
            }
        }

        // A null flowData falls back to the FlowData class with null data, so the request is still
        // issued for unmatched summary kinds.
        fragment.router.navigateForResult(
                fragment.navigator, 2,
                NavigationRequest(
                        flowData?.javaClass ?: FlowData::class.java,
                        flowData
                )
        )
    }

    /**
     * Shows the dialog listing items already sent to the kitchen, using a fixed flow data object.
     */
    override fun showOrderedItems() {
        val flowData = SendToKitchenFlowData.ShowPreOrderedItemsFlowData
        val dialog = SendToKitchenDialog()
        val bundle = Bundle()
        bundle.putParcelable("extra_flow_data", flowData)
        dialog.arguments = bundle

        dialog.show(fragment.childFragmentManager, "SendToKitchenDialogTag")
    }

    /**
     * Builds the unavailable-items dialog through the application-wide factory, passing the
     * availability times and an optional time zone.
     */
    override fun showUnavailableItems(times: List<OrderItemAvailability>, zone: TimeZone?) {
        SharedApplication.INSTANCE.dialogFactory.unavailableItemsDialog(times, zone).show(fragment.childFragmentManager)
    }

    /**
     * Opens the delivery item editor under request code 1; a null quantity is sent as -1.
     */
    override fun updateItemQuantity(restaurantId: Int, orderItem: OrderItem, quantity: Int?) {
        fragment.router.navigateForResult(
                fragment.navigator, 1,
                NavigationRequest(
                        DeliveryUpdateOrderMenuItemFlowData::class.java,
                        DeliveryUpdateOrderMenuItemFlowData(restaurantId, orderItem.description, DeliveryOrder, quantity
                                ?: -1)
                )
        )
    }

    /**
     * The snackbar needs a view to attach to, so when the fragment's view is null (not yet created
     * or already destroyed) nothing is shown.
     */
    override fun finishCheckout() {
        fragment.view?.let {
            Snackbar.make(
                    it,
                    fragment.getString(R.string.mgn_checkout_check_sent_message),
                    Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Opens the barcode scanner dialog, passing the index as its action code and a localized
     * title.
     */
    override fun selectTab(index: Int) {
        val title = fragment.getString(R.string.mgn_label_scan_barcode)
        ScannerDialogFragment().apply {
            arguments = bundleOf(
                    "arg_action_code" to index,
                    "arg_title" to title
            )
        }.show(fragment.childFragmentManager, "ScanDialog_TAG")
    }

    /**
     * Shows the payment method picker for the restaurant; the chosen methods come back as a
     * SelectPaymentMethodAction handled by the interceptor in init.
     */
    override fun showPaymentOptions(locationId: Int, orderType: OrderType, types: List<PaymentFilterType>, calcPaymentsData: PaymentsManager.CalcPaymentsData, orderParams: OrderParams) {
        val flowData = PaymentMethodFlowData.SelectPaymentMethod.SelectPaymentMethodForRestaurant(
                locationId,
                orderType,
                types,
                calcPaymentsData,
                orderParams
        )
        val dialog = SelectPaymentMethodDialog()
        val bundle = Bundle()
        bundle.putParcelable("extra_flow_data", flowData)
        dialog.arguments = bundle
        dialog.show(fragment.childFragmentManager, "select_payment_method")
    }

    /**
     * Opens the add payment method dialog limited to credit cards; a PaymentMethodAdded result
     * triggers RetryEvent through the interceptor in init.
     */
    override fun showDeliveryOptions() {
        val dialog = AddPaymentMethodDialog()
        kotlinx.coroutines.channels.AppHelpers.setFlowDataArguments(dialog, AddPaymentMethodDialog.AddPaymentMethodFlowData(listOf(AddPaymentMethodType.CREDIT_CARD)))
        dialog.show(fragment.childFragmentManager, "add_payment_method")
    }

    /**
     * Opens the add money dialog for the given payment method; its AddMoneyResult reaches the
     * controller as CardLoadedEvent through the interceptor in init.
     */
    override fun selectPaymentMethod(paymentMethod: PaymentMethod) {
        AddMoneyDialog().apply {
            val bundle = Bundle()
            bundle.putParcelable("extra_flow_data", AddMoneyFlowData.ForPaymentMethod(paymentMethod))
            arguments = bundle
            show(fragment.childFragmentManager, "fragment_add_money")
        }
    }

    /**
     * Opens the 3-D Secure form with the given HTML under request code 3, whose result
     * onFlowResult always reports, null on cancel.
     */
    override fun showMessage(html: String) {
        fragment.router.navigateForResult(
                fragment.navigator,
                3,
                NavigationRequest(
                        CreditCard3dSecureFormFlowData::class.java,
                        CreditCard3dSecureFormFlowData(
                                html = html
                        )
                )
        )
    }

    /**
     * Without a program the user adds a gift card, with false as the second argument; with a
     * program the card is registered directly for it.
     */
    override fun showCardProgram(program: PaymentCardProgram?) {
        val flowData = when (program) {
            null -> {
                CustomerCardsFlowData.AddCustomerCardForResultFlowData(
                        listOf(PaymentFilterType.GIFT),
                        false
                )
            }
            else -> {
                CustomerCardsFlowData.DirectRegisterCardsFlowData(
                        program = program
                )
            }
        }

        // Both variants use request code 4, so an OK result makes the controller retry.
        fragment.router.navigateForResult(
                fragment.navigator,
                4,
                NavigationRequest(
                        flowData.javaClass,
                        flowData
                )
        )
    }

    /**
     * Opens the delivery time slot picker for the location, with an optional filter.
     */
    override fun showTimeSlotPicker(
            locationId: Int,
            filter: SelectDeliveryTimeSlotDialog.TimeSlotsFilter?) {
        SelectDeliveryTimeSlotDialog.newInstance(
                locationId,
                timeSlotsFilter = filter
        ).also {
            it.show(fragment.childFragmentManager, "select_delivery_time_slot")
        }
    }

    /**
     * Opens the location's coordinates in an external map app; a missing coordinate or one at
     * exactly 0.0, 0.0 is treated as unknown and nothing is launched.
     */
    override fun showLocation(location: Location) {
        val latLng = location.geoCoordinate?.let {
            // For example, latitude 0.0 with longitude 0.0 yields null, while 0.0 with 13.4 is
            // still used.
            if (it.latitude == 0.0 && it.longitude == 0.0) {
                null
            } else {
                it
            }
        }
        // startActivity throws when no app can handle the intent, so the failure is logged rather
        // than crashing the screen.
        try {
            latLng?.let {
                // Locale.ENGLISH keeps a dot as decimal separator; %f prints six decimals, e.g.
                // 52.5 and 13.4 give "geo:52.500000,13.400000".
                val locationStr = String.format(Locale.ENGLISH, "geo:%f,%f", it.latitude, it.longitude)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(locationStr))
                fragment.startActivity(intent)
            }
        } catch (e: Exception) {
            Logger.forest.error("Failed to start map activity", e)
        }
    }

    /**
     * Shows the message of the update-app exception with an update button and a cancel button;
     * this navigator is passed to the update button's listener.
     */
    override fun showUpdateAppError(exception: PlaceOrderUpdateAppException) {
        val builder = com.google.android.material.dialog.MaterialAlertDialogBuilder(fragment.requireContext())
        builder.setMessage(exception.message)
        builder.setPositiveButton(R.string.mgn_label_update, PickupDialogListener(1, this))
        builder.setNegativeButton(R.string.mgn_label_cancel, DismissClickListener())
        builder.show()
    }

    /**
     * Shows the reservation conflict with a button to cancel the order and a button to change the
     * time slot; both listeners receive this navigator and the exception.
     */
    override fun showReservationError(reservationException: PlaceOrderReservationException) {
        val formatter = fragment.requireContext().getDateFormatter()
        val changeTimeSlotTitleFormat = fragment.getString(R.string.mgn_dialog_order_reservation_btn_change_time_title)
        // The reservation time is optional; without it the formatted time is null and is replaced
        // by an empty string below.
        val formattedTime = reservationException.time?.let { formatter.formatTimeWithDayPart(it) }
        // The time is inserted into the localized button title, so a missing time still produces a
        // title, just without a time in it.
        val changeTimeSlotTitle = String.format(changeTimeSlotTitleFormat, formattedTime ?: "")
        val builder = com.google.android.material.dialog.MaterialAlertDialogBuilder(fragment.requireContext())
        builder.setTitle(R.string.mgn_dialog_order_reservation_title)
        builder.setMessage(reservationException.message)
        builder.setPositiveButton(R.string.mgn_label_cancel_order, CancelReservedOrderClickListener(this, reservationException))
        builder.setNegativeButton(changeTimeSlotTitle, ChangeReservationTimeClickListener(this, reservationException))
        builder.show()
    }

}
