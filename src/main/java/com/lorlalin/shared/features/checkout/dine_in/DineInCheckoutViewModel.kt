/*
 * Handles dine-in table checks for the shared checkout view model, with extra steps for reordering
 * one check item, refreshing the table order, sending unsent items to the kitchen on close, and
 * applying reward offers. Each of these launches a use case flow, and the results come back
 * through collectors into toEffect and toViewState. For reorder and sync results, toViewState
 * first replaces the inherited basket and tableOrder and recalculates, then overlays dine-in rules
 * for button title, pay-check, tips, cutlery and loyalty visibility. Those rules depend on whether
 * the order is closed or settled. When a scan-order flow ends, the restaurant's basket is cleared
 * in a scope that outlives the view model.
 */
package com.lorlalin.shared.features.checkout.dine_in

import app.model.applyQuantity
import com.lorlalin.orderon.R
import com.lorlalin.campus.di.payments.ExternalPaymentProvider
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.network.model.InRestaurantCheckFeature
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.TableCheck
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.usecases.GetAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderUseCase
import com.lorlalin.shared.domain.usecases.menu.GetNoDisplayGroupsUseCase
import com.lorlalin.shared.domain.usecases.menu.GetPairingsUseCase
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEffect
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.CheckoutViewModel
import com.lorlalin.shared.features.checkout.OrderItemPriceCalculator
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.checkout.usecases.ChangeOrderTypeUseCase
import com.lorlalin.shared.util.roundToTwoDecimals
import com.lorlalin.shared.domain.usecases.basket.ClearBasketRequest
import com.lorlalin.shared.domain.usecases.basket.GetBasketRequest
import com.lorlalin.shared.domain.usecases.order.AddOrderMenuItemToDineInOrderUseCase.AddOrderMenuItemToDineInOrderRequest
import com.lorlalin.shared.domain.usecases.order.AddOrderMenuItemToDineInOrderUseCase.AddOrderMenuItemToDineInOrderResult
import com.lorlalin.shared.domain.usecases.order.ReorderDineInItemsUseCase.ReorderCheckItemsRequest
import com.lorlalin.shared.domain.usecases.order.ReorderDineInItemsUseCase.ReorderCheckItemsResult
import com.lorlalin.shared.domain.usecases.order.SyncDineInOrderUseCase.SyncDineInOrderRequest
import com.lorlalin.shared.domain.usecases.order.SyncDineInOrderUseCase.SyncDineInOrderResult
import com.lorlalin.shared.data.brands.GetCurrentBrandUseCase
import com.lorlalin.shared.domain.usecases.basket.CalculateOrderAvailableTimeUseCase
import com.lorlalin.shared.domain.usecases.basket.CalculateOrderUseCase
import com.lorlalin.shared.domain.usecases.basket.RefreshBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemUseCase
import com.lorlalin.shared.domain.usecases.basket.ClearBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.GetBasketUseCase
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetOrderItemsAvailabilityUseCase
import com.lorlalin.shared.domain.usecases.order.AddOrderMenuItemToDineInOrderUseCase
import com.lorlalin.shared.domain.usecases.order.CancelOrderReservationUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderDineInItemsUseCase
import com.lorlalin.shared.domain.usecases.order.SyncDineInOrderUseCase
import com.lorlalin.shared.domain.usecases.order.UpdateBasketUseCase
import com.lorlalin.shared.domain.usecases.rewards.GetOrderOffersUseCase
import com.lorlalin.shared.features.cutlery.AddCutleryItemsToOrderUseCase
import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase
import app.validation.PasswordValidator
import app.orders.OrderEventSender
import app.payment.PaymentFlow
import googlepay.GooglePayResult
import app.api2.Result2 as Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.TimeZone

class DineInCheckoutViewModel(
    private val basketUseCase3: GetBasketUseCase,
    profileUseCase: CustomerUpdateUseCase,
    cachedCustomerUseCase: GetCachedCustomerUseCase,
    observableCustomerUseCase: GetObservableCustomerUseCase,
    availablePaymentMethodsUseCase: GetAvailablePaymentMethodsUseCase,
    clientAppPaymentCardProgramsUseCase: GetClientAppPaymentCardProgramsUseCase,
    basketCalculatorUseCase: CalculateOrderUseCase,
    placeOrderUseCase: PlaceOrderUseCase,
    removeItemUseCase: RemoveOrderItemUseCase,
    basketClearUseCase: ClearBasketUseCase,
    refreshBasketUseCase: RefreshBasketUseCase,
    updateBasketUseCase: UpdateBasketUseCase,
    curbsideUseCase: GetCurbsideDataUseCase,
    orderItemsAvailabilityUseCase: GetOrderItemsAvailabilityUseCase,
    calculateOrderAvailableTimeUseCase: CalculateOrderAvailableTimeUseCase,
    cancelOrderReservationUseCase: CancelOrderReservationUseCase,
    getPairingsUseCase: GetPairingsUseCase,
    getNoDisplayGroupsUseCase: GetNoDisplayGroupsUseCase,
    brandsRepository: GetCurrentBrandUseCase,
    rewardsUseCase: GetOrderOffersUseCase,
    private val addItemsUseCase: ReorderDineInItemsUseCase,
    private val updateOrderUseCase: SyncDineInOrderUseCase,
    changeOrderTypeUseCase: ChangeOrderTypeUseCase,
    cutleryUseCase: AddCutleryItemsToOrderUseCase,
    orderItemLoyaltyPointsCalculator: OrderItemPriceCalculator,
    externalPaymentProvider: ExternalPaymentProvider,
    private val paymentsManager2: PaymentsManager,
    private val settings: AppSettings,
    validator: PasswordValidator,
    analyticsTracker: OrderEventSender,
    tokenCardProvider: PaymentFlow,
    private val reorderUseCase: AddOrderMenuItemToDineInOrderUseCase,
) : CheckoutViewModel(
    basketUseCase3,
    profileUseCase,
    cachedCustomerUseCase,
    observableCustomerUseCase,
    availablePaymentMethodsUseCase,
    clientAppPaymentCardProgramsUseCase,
    basketCalculatorUseCase,
    placeOrderUseCase,
    removeItemUseCase,
    basketClearUseCase,
    refreshBasketUseCase,
    updateBasketUseCase,
    curbsideUseCase,
    orderItemsAvailabilityUseCase,
    calculateOrderAvailableTimeUseCase,
    cancelOrderReservationUseCase,
    getPairingsUseCase,
    getNoDisplayGroupsUseCase,
    brandsRepository,
    rewardsUseCase,
    changeOrderTypeUseCase,
    cutleryUseCase,
    orderItemLoyaltyPointsCalculator,
    externalPaymentProvider,
    paymentsManager2,
    settings,
    validator,
    analyticsTracker,
    tokenCardProvider
) {
    // Keeps the clear-basket use case as a field because constructor parameters that are not
    // properties can be read in initializers but not in onCleared, which needs it.
    private val basketQueryUseCase = basketClearUseCase
    // Computed once, on first access, and never recomputed. It is true when settings enable
    // pay-with-app, or when the table order found at that moment is not discardable. A null table
    // order makes the second clause false, because null compared with false is false.
    private val isPayWithTheAppInitialValue by lazy {
        settings.isPayWithAppEnabled() || findTableOrder()?.isDiscardable(settings) == false
    }

    // Handles the dine-in events here and passes every other event to the base class. Reward
    // selection and skip are swallowed on purpose so the base class does not act on them.
    override fun handleEvent(event: CheckoutEvent) {
        when (event) {
            is CheckoutEvent.ReorderCheckItemEvent -> {
                // Nothing happens when there is no table order. An item is matched by id first and
                // by client item id second.
                findTableOrder()?.let { tableOrder ->
                    val item = event.orderItem
                    // A match by id only counts when the item has an id; otherwise fall back to the client item id
                    val menuItem = tableOrder.orderMenuItems.firstOrNull { it.id == item.id }?.takeIf { item.id != null }
                        ?: tableOrder.orderMenuItems.firstOrNull { it.clientItemId == item.description }
                    // Reordering always sends a single unit. A line with quantity 1 is used as is.
                    // A line with quantity 3 is copied, and the copy gets quantity 1 through both
                    // applyQuantity and the field, so the entry held by the table order keeps
                    // quantity 3.
                    val menuItem1 = menuItem?.takeIf { it.orderItemQuantity == 1 } ?: menuItem?.copy()?.also { newItem ->
                        newItem.applyQuantity(1)
                        newItem.orderItemQuantity = 1
                    }
                    // When neither the id nor the client item id matches, no request is sent.
                    menuItem1 ?: return
                    // Uses -1 as the restaurant id when the basket or its location is missing.
                    val restaurantId = basket?.location?.id ?: -1
                    val request = AddOrderMenuItemToDineInOrderRequest(restaurantId, tableOrder, listOf(menuItem1))
                    // An AddOrderMenuItemToDineInOrderResult from this flow becomes
                    // ShowTimeSlotEffect in toEffect, and toViewState rebuilds the state from the
                    // result's basket and table order.
                    val collector = ResultForwardCollector<AddOrderMenuItemToDineInOrderResult>(this)

                    launchFlowUseCase(reorderUseCase, request, collector)
                }
            }

            is CheckoutEvent.RefreshDineInOrderEvent -> {
                val restaurantId = basket?.location?.id ?: -1
                // Fetches the basket as an in-restaurant table order. The collector receives the
                // two event flags so it can tell a refresh after adding items from one after
                // reordering.
                val request = GetBasketRequest(restaurantId, OrderType.InRestaurantTableOrder, null)
                launchFlowUseCase(
                    basketUseCase3,
                    request,
                    CheckoutStateCollector(
                        this@DineInCheckoutViewModel,
                        event.isAfterAddItems,
                        event.isItemsReordered,
                    )
                )
            }

            is CheckoutEvent.OnCloseClickedEvent -> {
                // Only items flagged isNeedSentToKitchen are sent. If there are none, or there is
                // no table order, nothing is launched and the close event is not passed to the
                // base class either.
                basket?.let { basket ->
                    val items = basket.orderItems
                        ?.filter { it.isNeedSentToKitchen }.orEmpty()
                    if (items.isNotEmpty()) {
                        findTableOrder()?.let {
                            val restaurantId  = basket.location?.id ?: -1
                            // Targets the POS check id and the first seating. A missing seating
                            // becomes -1, and a missing POS id becomes the result of orEmpty().
                            val orderId = it.posOrderId.orEmpty()
                            val seatingId = it.firstSeating?.id ?: -1
                            val request = ReorderCheckItemsRequest(restaurantId, checkId = orderId, seatingId = seatingId, items = items.map { item ->
                                item.toOrderMenuItem(OrderType.InRestaurantTableOrder)
                            })
                            // A ReorderCheckItemsResult from this flow becomes ExitCheckoutEffect
                            // in toEffect, and toViewState stores its basket and table order.
                            val collector = StateForwardCollector<ReorderCheckItemsResult>(this)
                            launchFlowUseCase(addItemsUseCase, request, collector)
                        }
                    }
                }

            }

            is CheckoutEvent.OnRewardAndOfferAppliedEvent -> {
                // Stores the table order carrying the applied offer before syncing, so the sync
                // request and later state building use that order.
                tableOrder = event.tableOrder
                refreshOrderState(orderSummaryFlowData?.restaurantId ?: -1, event.tableOrder.id ?: -1, event.tableOrder)
            }
            is CheckoutEvent.OnRewardAndOfferSelectedEvent -> {
                // Just ignore here
            }
            CheckoutEvent.OnRewardsSkippedEvent -> {
                // Just ignore here
            }

            else -> super.handleEvent(event)
        }
    }

    // Drops the stored table order and the selected item ids. It then re-syncs with no replacement
    // order, but only when both flow data and a table order are present.
    override fun clearPaymentState() {
        tableOrder = null
        paymentsManager2.selectedItemIds = emptySet()
        orderSummaryFlowData?.let { data ->
            findTableOrder()?.let { order ->
                refreshOrderState(data.restaurantId, order.id ?: -1, null)
            }
        }
    }

    // Loyalty follows the value fixed on first access, so later changes to settings or to the
    // order do not toggle it.
    override fun isLoyaltyEnabled(): Boolean {
        return isPayWithTheAppInitialValue
    }

    // Returns one of three results. The base payment data is returned unchanged while pay-with-app
    // is on and the order is not paid. Otherwise the base data comes back only when loyalty
    // redemption is checked, with its payments cut to loyalty cards only; for example, a card
    // payment plus a loyalty payment becomes just the loyalty payment, and null payments become an
    // empty list. In every other case the result is null.
    override fun createPaymentData(
        order: TableCheck,
        googlePayResult: GooglePayResult?,
        paymentId: String
    ): PaymentData? {
        val isPayWithTheApp = getOrCreateViewState().paymentMethodState.isPayWithTheApp
        val result = super.createPaymentData(order, googlePayResult, paymentId)
        return when {
            isPayWithTheApp && findTableOrder()?.isPaid != true -> {
                result
            }

            else -> {
                // Only loyalty card payments are kept when redemption is checked
                if (getOrCreateViewState().loyaltyRedemptionState.isChecked && result != null) {
                    PaymentData(
                        result.type,
                        result.externalPaymentId,
                        result.externalPaymentObject,
                        result.tipAmount,
                        result.courierTipsAmount,
                        result.totalAmount,
                        result.taxes,
                        result.payments?.filter { it.type == PaymentMethodType.LoyaltyCard } ?: emptyList(),
                        result.splitPayment,
                        result.totalPointsAmount,
                        result.loyaltyCardNumber,
                    )
                } else {
                    null
                }
            }
        }
    }

    // Emits the scan-and-earn message before the base class loads, but only for a scan flow that
    // already has a table order.
    override fun loadBasket(basket: CustomerBasket<*>): CheckoutState {
        val tableOrder = findTableOrder()
        val orderFlowData = orderSummaryFlowData
        if (tableOrder != null && orderFlowData is OrderSummaryFlowData.DineInScanOrderSummaryFlowData) {
            applyEffect(Result.Success(CheckoutEffect.ShowScanAndEarnMessageEffect(tableOrder)))
        }
        return super.loadBasket(basket)
    }

    // Emits the same scan-and-earn message as loadBasket for scan flows. No null check is needed
    // here because the table order is passed in.
    override fun calculateOrderState(
        basket: CustomerBasket<*>,
        tableOrder: TableOrder,
    ): CheckoutState {
        val orderFlowData = orderSummaryFlowData
        if (orderFlowData is OrderSummaryFlowData.DineInScanOrderSummaryFlowData) {
            applyEffect(Result.Success(CheckoutEffect.ShowScanAndEarnMessageEffect(tableOrder)))
        }
        return super.calculateOrderState(basket, tableOrder)
    }

    override fun onCleared() {
        orderSummaryFlowData?.let { data ->
            when (data) {
                is OrderSummaryFlowData.DineInScanOrderSummaryFlowData -> {
                    // Using GlobalScope here to have the operation executed for sure even when ViewModel's viewModelScope is canceled
                    GlobalScope.launch(Dispatchers.Default) {
                        // The empty collect is what runs the clear request. A cold flow does
                        // nothing until it is collected.
                        basketQueryUseCase.invoke(ClearBasketRequest(data.restaurantId)).collect { }
                    }
                }
                else -> {
                }
            }
        }
        super.onCleared()
    }

    // Maps dine-in results to effects: a reorder of check items exits checkout, and adding a menu
    // item shows the time slot. Everything else, including failures, goes to the base class.
    override fun toEffect(result: Result<*>): CheckoutEffect? {
        return if (result is Result.Success) {
            when (val effect = result.data) {
                is CheckoutEffect.ShowTimeSlotEffect -> effect
                is ReorderCheckItemsResult -> CheckoutEffect.ExitCheckoutEffect
                is AddOrderMenuItemToDineInOrderResult -> CheckoutEffect.ShowTimeSlotEffect
                else -> super.toEffect(result)
            }
        } else {
            super.toEffect(result)
        }
    }

    // Creates the view state if none exists yet, so the branches below can copy it.
    override fun toViewState(result: Result<*>): CheckoutState {
        getOrCreateViewState()
        val state = when (result) {
            is Result.Success -> {
                when (val data = result.data) {
                    is ReorderCheckItemsResult -> {
                        // The basket and table order are assigned before calculateOrderState runs,
                        // so the calculation and the later findTableOrder calls see the new check.
                        val newTableOrder = data.tableOrder
                        val newBasket = data.basket
                        basket = newBasket
                        tableOrder = newTableOrder
                        calculateOrderState(newBasket, newTableOrder)
                        getOrCreateViewState()
                            .copy(isLoading = false)
                    }

                    is AddOrderMenuItemToDineInOrderResult -> {
                        // Builds the state from the result's basket and table order through
                        // updateState, without assigning the basket or tableOrder fields.
                        updateState {
                            buildCheckoutState(data.basket, data.tableOrder)
                        }
                        getOrCreateViewState()
                            .copy(isLoading = false)
                    }

                    is SyncDineInOrderResult -> {
                        // Follows the same sequence as the reorder branch but leaves isLoading as
                        // it is.
                        val newTableOrder = data.tableOrder
                        val newBasket = data.basket
                        basket = newBasket
                        tableOrder = newTableOrder
                        calculateOrderState(newBasket, newTableOrder)
                        getOrCreateViewState()
                    }

                    else -> super.toViewState(result)
                }
            }
            else -> super.toViewState(result)
        }
        val flowData = orderSummaryFlowData as OrderSummaryFlowData.DineInScanOrderSummaryFlowData
        val tableOrder = findTableOrder()
        // Closed and settled are read through findTableOrder.
        val isOrderCompleted = tableOrder?.isClosed == true
        val isOrderSettled = tableOrder?.isSettled == true
        // Reads the stored tableOrder field, not findTableOrder, so canBeSettled is false whenever
        // that field is null.
        val canBeSettled = this.tableOrder?.isDiscardable(settings) == false

        val isPayCheckVisible = state.paymentMethodState.isPayWithTheApp && (tableOrder?.isPaid != true)
        // Loyalty counts as allowed only when redemption is checked and the paid amount, rounded
        // to two decimals, is above zero.
        val isLoyaltyAllowed = state.loyaltyRedemptionState.isChecked && state.loyaltyRedemptionState.paidAmount.roundToTwoDecimals() > 0

        // The cases are checked in order. An unpaid pay-with-app check that is still discardable
        // gets the pay-and-get-points title. A non-discardable one gets the pay-check title. The
        // redeem title applies only when the pay check is hidden.
        val scanBtnTitleResId = when {
            isPayCheckVisible && !canBeSettled ->  R.string.mgn_checkout_dine_in_scan_btn_title_pay_get_points
            isPayCheckVisible && canBeSettled -> R.string.mgn_paycheck_screen_bottom_button_title
            isLoyaltyAllowed && !isPayCheckVisible -> R.string.mgn_checkout_dine_in_scan_btn_title_redeem_points
            else  -> R.string.mgn_checkout_dine_in_scan_btn_title_get_points
        }
        // Paying the check is allowed only once the order is closed or settled and cannot be
        // discarded.
        val isPayCheckAllowed = (isOrderCompleted || isOrderSettled) && canBeSettled
        // Once the order is closed or settled, cutlery and loyalty redemption are switched off
        // whatever the incoming state says.
        val isCutleryAndCondimentsEnabled = if (isOrderCompleted || isOrderSettled) false else state.isCutleryAndCondimentsEnabled
        val isLoyaltyRedeemAllowed = if (isOrderCompleted || isOrderSettled) false else state.loyaltyRedemptionState.isRedeemPointsVisible

        // Reorder is enabled for both the Reorder and AddItems features, while adding items needs
        // AddItems. Only a closed order, not a settled one, disables either.
        val isReorderDineInItemsEnabled = (basket?.location?.getInRestaurantCheckFeatures() == InRestaurantCheckFeature.Reorder
                || basket?.location?.getInRestaurantCheckFeatures() == InRestaurantCheckFeature.AddItems)
                && !isOrderCompleted

        val isAddDineInItemsEnabled = basket?.location?.getInRestaurantCheckFeatures() == InRestaurantCheckFeature.AddItems
                && !isOrderCompleted

        // Without a pickup time from the order, the target time is now in the device's default
        // time zone.
        val pickUpTime = tableOrder?.pickUpTime?.let { DateTime.parse(it) } ?: DateTime(DateTimeZone.forTimeZone(TimeZone.getDefault()))
        val timeState = state.timeState.copy(
            targetTime = pickUpTime,
        )
        // Tips are shown only for pay-with-app on an order that is neither closed nor settled, and
        // only when tips are enabled.
        val summaryState = buildSummaryTableOrder(state, this.tableOrder).copy(
            tipsEnabled = state.paymentMethodState.isPayWithTheApp
                    && !(isOrderCompleted || isOrderSettled) && isTipsEnabled()
        )
        // The payment method section is visible exactly when the pay check is visible.
        val paymentMethodState = state.paymentMethodState.copy(
            isVisible = isPayCheckVisible,
        )

        val loyaltyRedemptionState = state.loyaltyRedemptionState.copy(
            isRedeemPointsVisible = isLoyaltyRedeemAllowed,
        )
        return state.copy(
            orderedItemsState = state.orderedItemsState.copy(
                isReorderBtnEnabled = isReorderDineInItemsEnabled,
                isAccumulationTimePassed = findTableOrder()?.isExpired(settings) ?: false,
            ),
            isReorderDineInItemsEnabled = isReorderDineInItemsEnabled,
            isAddDineInItemsEnabled = isAddDineInItemsEnabled,
            summary = summaryState,
            timeState = timeState,
            paymentMethodState = paymentMethodState,
            loyaltyRedemptionState = loyaltyRedemptionState,
            placeOrderTitle = scanBtnTitleResId,
            isPayCheck = isPayCheckAllowed,
            isCutleryAndCondimentsEnabled = isCutleryAndCondimentsEnabled,
        )
    }

    fun refreshOrderState(restaurantId: Int, orderId: Int, newTableOrder: TableOrder?) {
        // The synced check's basket replaces the stored one: a calculation still running would save the older basket back.
        calculationJob?.cancel()
        val request = SyncDineInOrderRequest(restaurantId, orderId, newTableOrder)
        // Forwards each emission unchanged to applyResult.
        val collector = FlowCollector<Result<*>> {
            applyResult(it)
        }

        launchFlowUseCase(updateOrderUseCase, request, collector)
    }

    // A state reducer that ignores the current state and rebuilds it from the basket and order it
    // was given.
    internal class OnRefreshDineInOrderUpdate(
        private val model: DineInCheckoutViewModel,
        private val basket: CustomerBasket<*>,
        private val order: TableOrder,
    ) : (CheckoutState) -> CheckoutState {
        override fun invoke(currentState: CheckoutState): CheckoutState {
            return model.buildCheckoutState(basket, order)
        }
    }
}
