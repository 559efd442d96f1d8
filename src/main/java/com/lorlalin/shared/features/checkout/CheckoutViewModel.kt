/*
 * Runs the checkout screen as an event-to-state loop. handleEvent takes each view event, updates
 * fields or the view state, and launches use cases or actions; toViewState and toEffect then turn
 * each result into the next CheckoutState and any one-shot CheckoutEffect. OrderSummaryFlowEvent
 * must come first: start stores the flow data and loads the customer, brand, payment methods and
 * basket in parallel, and most other events do nothing until the flow data, basket or calculated
 * order exists. A basket result triggers the server calculation, whose result builds the summary,
 * the time, the items with their points prices, and the split of the amount due over the chosen
 * methods. Placing the order sends buildOrderParams with that split; a placed order empties the
 * basket outside dine-in scans and raises OrderPlacedEffect. The chosen payments, discount, coupon
 * and times live in mutable fields shared by these paths, and paymentsManager holds the loyalty
 * method and the items paid in points.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.viewModelScope
import app.orders.OrderEventSender
import app.payment.PaymentFlow
import app.validation.PasswordValidator
import com.lorlalin.campus.di.payments.ExternalPaymentProvider
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.brands.GetCurrentBrandUseCase
import com.lorlalin.shared.data.brands.GetCurrentBrandUseCaseResult
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.dataSource.payments.sumAmounts
import com.lorlalin.shared.data.network.model.DiscountType
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.MenuItemGroup
import com.lorlalin.shared.data.ui.OrderParams
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.data.ui.TableCheck
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.usecases.GetAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.domain.usecases.GetObservableCustomerResult
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetOrderItemsAvailabilityRequest
import com.lorlalin.shared.domain.usecases.GetOrderItemsAvailabilityResponse
import com.lorlalin.shared.domain.usecases.GetOrderItemsAvailabilityUseCase
import com.lorlalin.shared.domain.usecases.basket.CalculateOrderAvailableTimeUseCase
import com.lorlalin.shared.domain.usecases.basket.CalculateOrderResult
import com.lorlalin.shared.domain.usecases.basket.CalculateOrderUseCase
import com.lorlalin.shared.domain.usecases.basket.ClearBasketResult
import com.lorlalin.shared.domain.usecases.basket.ClearBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.GetBasketResult
import com.lorlalin.shared.domain.usecases.basket.GetBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderReservationException
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderUpdateAppException
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderUseCase
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderUseCaseRequest
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderUseCaseResult
import com.lorlalin.shared.domain.usecases.basket.RefreshBasketResult
import com.lorlalin.shared.domain.usecases.basket.RefreshBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemResult
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemUseCase
import com.lorlalin.shared.domain.usecases.menu.GetNoDisplayGroupsUseCase
import com.lorlalin.shared.domain.usecases.menu.GetPairingsUseCase
import com.lorlalin.shared.domain.usecases.order.CancelOrderReservationUseCase
import com.lorlalin.shared.domain.usecases.order.UpdateBasketUseCase
import com.lorlalin.shared.domain.usecases.rewards.GetOrderOffersResult
import com.lorlalin.shared.domain.usecases.rewards.GetOrderOffersUseCase
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEffect
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState.PaymentMethodState.Payment
import com.lorlalin.shared.features.checkout.usecases.ChangeOrderTypeUseCase
import com.lorlalin.shared.util.findActivity
import androidx.appcompat.app.AppCompatActivity
import com.lorlalin.shared.features.cutlery.AddCutleryItemsToOrderUseCase
import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase
import com.lorlalin.shared.domain.exception.CreditCard3dSecureException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.data.basket.CalculateOrderException
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.roundToTwoDecimals
import extensions.fromApiReward
import extensions.onSite
import mappers.toDiscount
import googlepay.GooglePayResult
import app.api2.Result2 as Result
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.LocalTime

/**
 * The checkout screen's model: loads the basket, the customer, the payment methods and the
 * brand for the flow data it is started with, has the server calculate the order, and places it.
 * The dine-in model extends it.
 */
open class CheckoutViewModel(
    val basketUseCase: GetBasketUseCase,
    val profileUseCase: CustomerUpdateUseCase,
    val cachedCustomerUseCase: GetCachedCustomerUseCase,
    val checkoutUseCase: GetObservableCustomerUseCase,
    val availablePaymentMethodsUseCase: GetAvailablePaymentMethodsUseCase,
    val clientAppPaymentCardProgramsUseCase: GetClientAppPaymentCardProgramsUseCase,
    val addItemUseCase: CalculateOrderUseCase,
    val placeOrderUseCase: PlaceOrderUseCase,
    val updateBasketUseCase: RemoveOrderItemUseCase,
    val removeItemUseCase: ClearBasketUseCase,
    val basketUseCase2: RefreshBasketUseCase,
    val orderItemUpdateUseCase: UpdateBasketUseCase,
    val curbsideUseCase: GetCurbsideDataUseCase,
    val getPaymentMethodsUseCase: GetOrderItemsAvailabilityUseCase,
    val calculateOrderAvailableTimeUseCase: CalculateOrderAvailableTimeUseCase,
    val getOrderHistoryUseCase: CancelOrderReservationUseCase,
    val getPairingsUseCase: GetPairingsUseCase,
    val getNoDisplayGroupsUseCase: GetNoDisplayGroupsUseCase,
    val brandsRepository: GetCurrentBrandUseCase,
    val rewardsUseCase: GetOrderOffersUseCase,
    val changeOrderTypeUseCase: ChangeOrderTypeUseCase,
    val cutleryUseCase: AddCutleryItemsToOrderUseCase,
    val orderItemPriceCalculator: OrderItemPriceCalculator,
    val externalPaymentProvider: ExternalPaymentProvider,
    val paymentsManager: PaymentsManager,
    val appSettings: AppSettings,
    val validator: PasswordValidator,
    val analyticsTracker2: OrderEventSender,
    val tokenCardProvider: PaymentFlow,
) : BaseViewModel<CheckoutEvent, CheckoutState, CheckoutEffect>(), CheckoutContract {

    // Set only by start. While it is null, refresh, recalculation, item removal, payment-method
    // changes and placing the order all return without doing anything.
    var orderSummaryFlowData: OrderSummaryFlowData? = null
    // Replaced by each basket or calculation result. Location-based events (offers, add items,
    // cutlery, pairings, available times) are ignored while it is null.
    var basket: CustomerBasket<*>? = null
    // The server's calculated order. start seeds it from a dine-in scan's flow data, and each
    // CalculateOrderResult replaces it.
    var tableOrder: TableOrder? = null
    // Assigned by customerLoaded; reading it before a customer result arrives throws
    // UninitializedPropertyAccessException.
    lateinit var customer: Customer
    // Updated on each promo-code edit without recalculating; only applyPromoCode starts a new
    // calculation with it.
    var couponCode: String? = null
    // At most one discount: buildOrderParams sends it as a one-element list. While it is null,
    // place order may first show the offers sheet.
    var selectedDiscount: Discount? = null
    // Replaced whole by each GetOrderOffersResult, in the sheet's order of promos, then rewards,
    // then offers.
    var predefinedDiscounts: List<Discount> = emptyList()
    var donationGroups: List<MenuItemGroup> = emptyList()
    // Order matters. calculatePayments fills the methods front to back, so earlier entries take
    // the amount due first, and applyPaymentAmount keeps the loyalty card at the front.
    var selectedPayments: List<Payment> = emptyList()
    // Filled from GetNoDisplayGroupsResult and handed unchanged to the add-cutlery screen.
    var cutleryGroups: List<MenuItemGroup> = emptyList()
    // Kept out of the view state; it reaches the server only through buildOrderParams.
    private var notes: String? = null
    // The user's chosen time. When it is null, the basket's time slot is sent instead, and the
    // time view falls back further to the order's earliest ready time.
    var targetTime: DateTime? = null
    // Held as typed, null allowed, for the order's params; the view state gets an empty string in
    // place of null.
    private var tableReference: String? = null
    // The order's offers open once on place order while none is picked; closed with none, the order goes.
    private var offersShownOnPlaceOrder = false
    // offersShownOnPlaceOrder is never reset, so place order opens the sheet at most once per view
    // model. This flag is cleared when an offer is picked, or once the skip has placed the order.
    private var placeOrderOnOffersClosed = false

    // Before the first state is stored, callers get a fresh default CheckoutState; it is not saved
    // until updateState or a returned state writes it.
    fun getOrCreateViewState(): CheckoutState = viewState.value ?: CheckoutState()

    // Reads and writes viewState in one step. Each update gets the current (or default) state, and
    // its result replaces the whole state, so an update must copy that state to keep the other
    // sections.
    fun updateState(update: (CheckoutState) -> CheckoutState) {
        viewState.value = update(getOrCreateViewState())
    }

    // Each event changes fields or state, and where the total can change (time, promo, discount,
    // points) it calls recalculate. Events that need flow data, a basket or a table order are
    // dropped while those are null, and unlisted events fall to the else branch.
    override fun handleEvent(event: CheckoutEvent) {
        // Read once so the lambdas below get a stable value; start replaces the field, but its
        // branch does not use this copy.
        val flowData = orderSummaryFlowData
        when (event) {
            is CheckoutEvent.OrderSummaryFlowEvent -> event.data?.let { start(it) }
            // Refresh only reloads the basket; loadBasket then recalculates when the basket is not
            // empty.
            CheckoutEvent.OnRefreshEvent -> flowData?.let { loadBasket(it) }
            is CheckoutEvent.TipChangedEvent -> updateState {
                // A tip changes only the summary, with no recalculation; createPaymentData reads
                // the tip when the order is placed.
                it.copy(summary = it.summary.copy(tipValue = event.tipValue))
            }
            is CheckoutEvent.PhoneNumberChangedEvent -> updateState(PhoneNumberChangedUpdate(event.phoneNumber))
            is CheckoutEvent.AdditionalNotesChangedEvent -> notes = event.notes
            is CheckoutEvent.TableReferenceChangedEvent -> {
                tableReference = event.tableReference
                updateState(TableReferenceChangedUpdate(event.tableReference.orEmpty()))
            }
            is CheckoutEvent.OnPromoCodeChangedEvent -> couponCode = event.promoCode
            is CheckoutEvent.OnApplyPromoCodeEvent -> applyPromoCode(event.promoCode)
            is CheckoutEvent.OnPromoCodeScannedEvent -> applyPromoCode(event.promoCode)
            is CheckoutEvent.OnOrderPickupTimeChanged -> {
                // A chosen time overrides the basket's time slot wherever targetTime is read
                // first.
                targetTime = event.dateTime
                recalculate()
            }
            is CheckoutEvent.OnDeliveryTimeSlotChangedEvent -> {
                // With no basket loaded yet, the slot is dropped, though recalculate still runs.
                basket?.timeSlotOrderData = event.timeSlotOrderData
                recalculate()
            }
            is CheckoutEvent.OnCurbsideDataIsChangedEvent -> basket?.curbsideData = event.curbsideData
            is CheckoutEvent.OnRewardAndOfferSelectedEvent -> {
                // Picking an offer cancels the pending place-order from the sheet, so closing the
                // sheet afterwards does not place the order.
                placeOrderOnOffersClosed = false
                selectedDiscount = event.discount
                recalculate()
            }
            is CheckoutEvent.OnPayWithAppClickedEvent -> {
                val state = getOrCreateViewState()
                updateState(PayWithTheAppClickedState(state, state.paymentMethodState, event.isChecked))
            }
            is CheckoutEvent.PaymentMethodsSelectedEvent -> {
                // toPayment marks each unit whose amount may change as following the amount due,
                // rather than as a custom amount.
                selectedPayments = event.payments.map { it.toPayment() }
                updateState {
                    // The new methods get their shares of the current amount due at once. Example:
                    // 30.00 due, a gift balance of 12.50 first and a card second gives 12.50 and
                    // 17.50.
                    it.copy(paymentMethodState = it.paymentMethodState.copy(
                        payments = calculatePayments(orderUseCase(), selectedPayments, true)))
                }
                // Google Pay pays through the view's pay button: the view answers with RequestedViewDataForGooglePayEvent.
                if (selectedPayments.any { it.paymentMethod.isGooglePay }) applyEffect(Result.Success(CheckoutEffect.ShowProgressEffect))
            }
            is CheckoutEvent.RequestedViewDataForGooglePayEvent -> requestGooglePay(event)
            // The payment list's add button sends OnCheckoutAppearedEvent (PaymentListViewImpl, CheckoutPaymentMethodViewEventToStoreEvent).
            CheckoutEvent.OnCheckoutAppearedEvent, is CheckoutEvent.ChangePaymentMethodEvent -> flowData?.let { data ->
                val units = selectedPayments.map { PaymentsManager.CalcPaymentUnit(it.paymentMethod, it.paidAmount, it.canEditAmount) }
                // Opens the method chooser with the current split, the amount due, every filter
                // type and the order params, so it starts from what is already chosen.
                applyEffect(Result.Success(CheckoutEffect.NavigateToChangePaymentMethodEffect(data.restaurantId, data.orderType,
                    PaymentFilterType.values().toList(), PaymentsManager.CalcPaymentsData(0, orderUseCase(), units, findTableOrder()), buildOrderParams())))
            }
            // The time view's change button sends OnDialogDismissedEvent (CheckoutTimeViewImpl, CheckoutTimeViewTransformer):
            // the order's available times open the time picker.
            CheckoutEvent.OnDialogDismissedEvent -> basket?.let { basket ->
                launchFlowUseCase(getPaymentMethodsUseCase, GetOrderItemsAvailabilityRequest(basket.location.id, basket.basketId,
                    basket.orderType, basket.orderItems.map { it.toOrderMenuItem(basket.orderType) }, basket.location.getLocationTimeZone()))
            }
            // A passed form places the order again; a failed one shows its message (as the top-up's and the gift's do).
            is CheckoutEvent.CreditCard3dSecureResultEvent -> if (event.result?.success == true) placeOrder(null)
                else event.result?.let { applyEffect(Result.Success(CheckoutEffect.ErrorEffect(it.message))) }
            is CheckoutEvent.RemovePaymentMethodEvent -> {
                val state = getOrCreateViewState()
                // Every entry with that method is dropped, and the rest keep their order.
                val newPayments = ArrayList(selectedPayments.filter { it.paymentMethod != event.paymentMethod })
                selectedPayments = newPayments
                updateState(PaymentMethodRemovedUpdate(state.paymentMethodState, this, newPayments))
            }
            is CheckoutEvent.OnRedeemAmountActionDoneEvent -> paymentsManager.selectedMethod?.let {
                // Ignored when paymentsManager has no selected loyalty method. Otherwise the
                // amount is clamped between zero and the loyalty cap and becomes the card's
                // payment.
                updateState(RedeemAmountActionDoneApply(this, it, event.amount))
            }
            is CheckoutEvent.OnRedeemAmountChangedManuallyEvent -> paymentsManager.selectedMethod?.let {
                // Same clamping as a finished edit, but through the manual-change update.
                updateState(RedeemAmountChangedManuallyApply(this, it, event.amount))
            }
            is CheckoutEvent.OnLoyaltyToggleEvent -> {
                // The toggle is stored even with no loyalty method selected; the redeemed amount
                // changes only when one is.
                updateState { it.copy(loyaltyRedemptionState = it.loyaltyRedemptionState.copy(isChecked = event.isChecked)) }
                // Ticked, the card pays what it may; unticked, nothing.
                paymentsManager.selectedMethod?.let { updateState(RedeemAmountActionDoneApply(this, it, if (event.isChecked) getMaxLoyaltyPaymentAmount() else 0.0)) }
            }
            is CheckoutEvent.RemoveOrderItemEvent -> flowData?.let { data ->
                viewModelScope.launch { removeOrderItem(data.restaurantId, event.orderItem, data.orderType, true) }
            }
            is CheckoutEvent.CustomizeOrderItemEvent -> CustomizeOrderItemAction(this, event.orderItem).invoke()
            // An item's redeem-points box (CheckoutOrderItemViewImpl): the order is calculated again with the items ticked
            // paid in points (redeemItemIds), and their points go with the order as the loyalty card's unit (PaymentsManager).
            is CheckoutEvent.UpdateRedeemPointsStateEvent -> {
                // Keyed by the item's description, the same key withPointsPrices uses for each
                // item's points price.
                paymentsManager.updateSelectedItem(event.orderItem.description, event.redeemPoints)
                updateState { it.copy(orderedItemsState = it.orderedItemsState.copy(redeemItemIds = paymentsManager.selectedItemIds)) }
                recalculate()
            }
            is CheckoutEvent.OnDonationItemsAddToBasket ->
                onDonationAddToBasket(this, getOrCreateViewState().orderedItemsState.donationOrderItems, event.donationMenuItems)
            CheckoutEvent.OnDonationsSkippedEvent ->
                onRemoveDonations(this, getOrCreateViewState().orderedItemsState.donationOrderItems)
            is CheckoutEvent.OnAddPairingItemsEvent -> basket?.location?.let { location ->
                applyEffect(Result.Success(
                    if (event.type == PairingType.PAIRING_MENU_ITEM_GROUP) CheckoutEffect.AddPairingMenuGroupEffect(location, event.id)
                    else CheckoutEffect.AddPairingMenuItemEffect(location, event.id)
                ))
            }
            // The loyalty section's rewards-and-offers row sends OnTipDialogDismissedEvent (CheckoutEditableLoyaltyView's
            // LoyaltyDismissedEvent, CheckoutLoyaltyTransformer): the order's offers open; the one picked comes back as
            // OnRewardAndOfferSelectedEvent (a dine-in check's, applied, as OnRewardAndOfferAppliedEvent).
            CheckoutEvent.OnTipDialogDismissedEvent -> basket?.let {
                // The false flag marks the sheet as opened from the loyalty row; the place-order
                // path passes true.
                applyEffect(Result.Success(CheckoutEffect.GotoRewardsAndOffersEffect(it, predefinedDiscounts, selectedDiscount, false)))
            }
            CheckoutEvent.AddMoreItemsClickedEvent -> basket?.let {
                // Passes whether the basket is empty along with its location.
                applyEffect(Result.Success(CheckoutEffect.GotoAddMoreItemsEffect(it.location, it.isEmpty)))
            }
            CheckoutEvent.AddCutleryClickedEvent -> basket?.let {
                applyEffect(Result.Success(CheckoutEffect.GotoAddCutleryEffect(cutleryGroups, it.location)))
            }
            is CheckoutEvent.DeliveryLocationChangeClickedEvent ->
                applyEffect(Result.Success(CheckoutEffect.ChangeLocationEffect(event.location)))
            // Example: with two predefined discounts, none selected and the sheet not yet shown,
            // the first click opens the sheet instead of placing, and the next click places
            // directly. With no basket, takeIf yields null and placeOrder runs at once.
            CheckoutEvent.OnPlaceOrderClickedEvent -> basket?.takeIf { predefinedDiscounts.isNotEmpty() && selectedDiscount == null && !offersShownOnPlaceOrder }
                ?.let {
                    offersShownOnPlaceOrder = true
                    // Closing the sheet with nothing picked should now place the order (see
                    // OnRewardsSkippedEvent).
                    placeOrderOnOffersClosed = true
                    applyEffect(Result.Success(CheckoutEffect.GotoRewardsAndOffersEffect(it, predefinedDiscounts, null, true)))
                } ?: placeOrder(null)
            // The place-order offers sheet closed with none picked ("no thanks"; CheckoutFragment.onClose).
            CheckoutEvent.OnRewardsSkippedEvent -> if (placeOrderOnOffersClosed) {
                // Cleared before placing, so a second skip event cannot place the order twice.
                placeOrderOnOffersClosed = false
                placeOrder(null)
            }
            is CheckoutEvent.OnPlaceOrderWithReservationEvent -> {
                // The order goes again at the time the server offered, on the day asked for.
                event.reservationTime?.let { time -> targetTime = (targetTime ?: DateTime.now()).withTime(time) }
                tableOrder?.let { updateState(PlaceOrderWithReservationUpdate(this, it)) }
                // The reservation code overrides the params' code for this attempt only and is not
                // stored, so a later plain place order sends none. The time above is moved: a
                // targetTime at 18:00 with a reservation time of 18:30 becomes 18:30 on the same
                // day; with no targetTime, it becomes today at 18:30.
                placeOrder(event.reservationCode)
            }
            is CheckoutEvent.CancelOrderReservationEvent -> flowData?.let {
                CancelOrderReservationAction(this, it, event.reservationCode).invoke()
            }
            // Back goes home, while the close button closes the checkout instead.
            CheckoutEvent.BackPressedEvent -> applyEffect(Result.Success(CheckoutEffect.GotoHomeEffect))
            CheckoutEvent.OnCloseClickedEvent -> applyEffect(Result.Success(CheckoutEffect.CloseCheckoutEffect))
            else -> Unit
        }
    }

    // Stores the flow data before launching anything, because the actions and loadBasket read it.
    // A dine-in scan's table order stands in as the calculated order until the server's arrives.
    private fun start(data: OrderSummaryFlowData) {
        orderSummaryFlowData = data
        tableOrder = (data as? OrderSummaryFlowData.DineInScanOrderSummaryFlowData)?.tableOrder
        // A new state replaces any earlier one, while fields such as selectedPayments, couponCode
        // and selectedDiscount are kept.
        viewState.value = CheckoutState(orderType = data.orderType, validatePlaceOrderPhoneNumber = appSettings.isPhoneNumberRequiredForOrder)
        // The loads run in parallel, and their results may arrive in any order; toViewState merges
        // each one into the state current at that moment.
        viewModelScope.launch { LoadCustomerAction(this@CheckoutViewModel).run() }
        viewModelScope.launch { LoadCurrentBrandAction(this@CheckoutViewModel).run() }
        viewModelScope.launch { LoadPaymentMethodsAction(this@CheckoutViewModel, data.restaurantId, data).run() }
        loadBasket(data)
    }

    private fun loadBasket(data: OrderSummaryFlowData) {
        // Only a delivery flow carries an address id; every other flow loads with null.
        val deliveryAddressId = (data as? OrderSummaryFlowData.DeliveryOrderSummaryFlowData)?.deliveryAddressId
        viewModelScope.launch { LoadBasketAction(this@CheckoutViewModel, data.restaurantId, data.orderType, deliveryAddressId).run() }
    }

    /** The order's calculation for the latest basket and choices (recalculate). */
    protected var calculationJob: Job? = null

    // Called after every change that can alter the total; it does nothing before start.
    private fun recalculate() {
        val data = orderSummaryFlowData ?: return
        // A newer calculation cancels one still running, so a late total of older choices never
        // replaces the newer one.
        calculationJob?.cancel()
        calculationJob = viewModelScope.launch { calculateOrderCoroutine(data.restaurantId, data) }
    }

    private fun applyPromoCode(promoCode: String) {
        // Stored and shown before the calculation starts, so the new code goes with it.
        couponCode = promoCode
        updateState { it.copy(promoCode = promoCode) }
        recalculate()
    }

    // The server's calculated order wins; before one exists, the basket's own table order is used.
    fun findTableOrder(): TableOrder? = tableOrder ?: basket?.tableOrder

    /**
     * Hands the view's Google Pay button to the Google Pay host: the amount is the Google Pay payment's share, a paid
     * result places the order with it, and a wallet that cannot pay is dropped from the methods and the user is told.
     */
    private fun requestGooglePay(event: CheckoutEvent.RequestedViewDataForGooglePayEvent) {
        // A new adapter is built on each request event, with the Google Pay settings from the app
        // settings, and ExternalPayResultHandler receives the payment result.
        val adapter = externalPaymentProvider.createExternalPaymentAdapter(event.context, event.root, event.payButton,
            appSettings.externalPayEnvironment, appSettings.externalPayMerchantId ?: "", appSettings.externalPayGatewayMerchantId,
            appSettings.externalPayCardNetworks, appSettings.externalPayAuthMethods, appSettings.externalPayGateway,
            tokenCardProvider, ExternalPayResultHandler(this)::invoke)
        // The amount is asked for only when needed, so it reflects the split at the moment the
        // user pays. The cast to Long throws ClassCastException if ExternalPayGooglePayAmount
        // returns anything else.
        adapter.checkOut.setAmountProvider { ExternalPayGooglePayAmount(this).invoke() as Long }
        (event.context.findActivity() as? AppCompatActivity)?.let { activity ->
            adapter.initPaymentEngine(activity) { result ->
                ExternalPayWithoutGooglePay(this).invoke(result)
                // Every engine result goes to ExternalPayWithoutGooglePay first, and only an error
                // also raises the failure effect. When the context's activity is not an
                // AppCompatActivity, the engine is never started.
                if (result is Result.Error) applyEffect(Result.Success(CheckoutEffect.GooglePayFailedEffect))
            }
        }
    }

    // The current summary's amount due, which each calculation replaces; the payment split and the
    // loyalty cap both start from it.
    fun orderUseCase(): Double = getOrCreateViewState().summary.amountDue

    // Removes the items one after another in a single coroutine, each with the recalculate flag;
    // it does nothing before start.
    fun removeOrderItems(orderItems: List<OrderItem>, recalculate: Boolean) {
        val data = orderSummaryFlowData ?: return
        viewModelScope.launch {
            orderItems.forEach { removeOrderItem(data.restaurantId, it, data.orderType, recalculate) }
        }
    }

    // Collects what placing the order sends, from fields and state. paymentData is included only
    // when the order has a first check, and targetTime falls back to the time slot. For a dine-in
    // scan, scanCheck is the basket's table order, or else the calculated one.
    fun buildOrderParams(): OrderParams {
        val state = getOrCreateViewState()
        val order = findTableOrder()
        val dineIn = orderSummaryFlowData is OrderSummaryFlowData.DineInScanOrderSummaryFlowData
        return OrderParams(
            orderId = order?.id,
            paymentData = order?.firstCheck?.let { createPaymentData(it, null, order.clientOrderId.orEmpty()) },
            promoCode = couponCode,
            targetTime = targetTime ?: basket?.timeSlotOrderData?.dateTime,
            deliveryPhoneNumber = state.phoneNumber,
            notes = notes,
            redeemItemIds = state.orderedItemsState.redeemItemIds,
            discounts = selectedDiscount?.let { listOf(it) },
            tableReference = tableReference,
            isDineInScanFlow = dineIn,
            scanCheck = if (dineIn) basket?.tableOrder ?: order else null,
            beacon = basket?.beaconData,
        )
    }

    // Needs flow data and a calculated order; without either, the click does nothing.
    private fun placeOrder(reservationCode: String?) {
        val data = orderSummaryFlowData ?: return
        val order = findTableOrder() ?: return
        val state = getOrCreateViewState()
        // Checked only when the settings require a phone; a failed check marks the input invalid
        // and stops.
        if (state.validatePlaceOrderPhoneNumber && !validator.isValidPhone(state.phoneNumber)) {
            updateState { it.copy(isInputPhoneValid = false) }
            return
        }
        // The params are built at this moment, so the split, tip and discount current at the time
        // are what is sent.
        val request = PlaceOrderUseCaseRequest(data.restaurantId, order, buildOrderParams().copy(reservationCode = reservationCode))
        launchFlowUseCase(placeOrderUseCase, request, PlaceOrderStateCollector(this))
    }

    // Returns null when nothing goes through payment: no chosen method, no loyalty redemption, no
    // points items and no enabled tip. It is open so the dine-in model can override it.
    open fun createPaymentData(order: TableCheck, googlePayResult: GooglePayResult?, paymentId: String): PaymentData? {
        val state = getOrCreateViewState()
        // The chosen methods share the amount due now (a tip or a new calculation since they were chosen included).
        val units = ArrayList(calculatePayments(orderUseCase(), selectedPayments, true).map { PaymentsManager.CalcPaymentUnit(it.paymentMethod, it.paidAmount, it.canEditAmount) })
        // With no method chosen, the order still carries the tip that its total shows (the payment data is the tip's way).
        if (units.isEmpty() && !state.loyaltyRedemptionState.isChecked && paymentsManager.selectedItemIds.isEmpty() &&
            (state.summary.tipValue == null || !state.summary.tipsEnabled)) return null
        // Turns the split into the payment units sent, with the Google Pay result and the payment
        // id when given.
        val payments = paymentsManager.buildPaymentUnits(units, googlePayResult, paymentId, false)
        // Courier tips: a tip of 10.00 with courierPart 30 sends 3.00, only when tips are
        // splittable. splitPayment is true when more than one unit goes.
        return PaymentData(
            tipAmount = state.summary.tipValue?.tipAmount,
            courierTipsAmount = state.summary.tipValue?.takeIf { state.summary.tipsSplittable }?.let { tip -> (tip.tipAmount * tip.courierPart / 100).roundToTwoDecimals() },
            totalAmount = order.totalAmount,
            payments = payments,
            splitPayment = payments.size > 1,
        )
    }

    // Like placeOrder, but the payment data carries the Google Pay result; it runs without
    // placeOrder's phone check and without a reservation code.
    fun createPaymentData(restaurantId: Int, order: TableOrder, googlePayResult: GooglePayResult) {
        val params = buildOrderParams().copy(paymentData = order.firstCheck?.let { createPaymentData(it, googlePayResult, order.clientOrderId.orEmpty()) })
        launchFlowUseCase(placeOrderUseCase, PlaceOrderUseCaseRequest(restaurantId, order, params), PlaceOrderStateCollector(this))
    }

    // Only asks the view, through an effect, to open payment.
    fun onPaymentRequested() {
        applyEffect(Result.Success(CheckoutEffect.OpenPaymentEffect))
    }

    // Forgets the chosen methods and the points items; it is open so the dine-in model can clear
    // more.
    open fun clearPaymentState() {
        selectedPayments = emptyList()
        paymentsManager.selectedItemIds = emptySet()
    }

    open fun isLoyaltyEnabled(): Boolean = appSettings.isLoyaltyEnabled

    // False while no basket is loaded, or when the location disallows tips for this order type.
    fun isTipsEnabled(): Boolean = basket?.location?.isTipsEnabled(orderSummaryFlowData?.orderType) == true

    // Example: a table-order cap of 20.00 and a loyalty balance of 15.00 give 15.00. With no cap,
    // the amount due is used instead; with no selected loyalty method, the result is 0.0.
    fun getMaxLoyaltyPaymentAmount(): Double =
        minOf(findTableOrder()?.maxLoyaltyPayment ?: orderUseCase(), paymentsManager.selectedMethod?.balanceAmount ?: 0.0)

    // With recalculate false, the list comes back untouched.
    fun calculatePayments(orderAmount: Double, payments: List<Payment>, recalculate: Boolean): List<Payment> {
        if (!recalculate) return payments
        // left carries what is still owed as each payment takes its share.
        var left = orderAmount
        return payments.map { payment ->
            // A method without a balance (a credit card, Google Pay, cash) can pay all that is left.
            val available = if (payment.paymentMethod.balance == null) left else payment.paymentMethod.balanceAmount
            // A custom amount is kept but capped at what is left, so it can exceed the method's
            // balance, and isEnoughBalance then turns false.
            val paid = if (payment.isCustomAmount) minOf(payment.paidAmount, left) else minOf(available, left)
            // Rounded at each step so cents do not drift. Example: 30.00 due, gift balance 12.50
            // first and a card second: left goes from 30.00 to 17.50, the card pays 17.50, left is
            // 0.00, and any further method pays 0.00.
            left = (left - paid).roundToTwoDecimals()
            payment.copy(paidAmount = paid.roundToTwoDecimals(), isEnoughBalance = available >= paid)
        }
    }

    // Changes selectedPayments as a side effect and returns the state for the caller to store.
    fun applyPaymentAmount(method: PaymentMethod, amount: Double): CheckoutState {
        val state = getOrCreateViewState()
        // Example: asking 25.00 with a cap of 15.00 pays 15.00; a negative amount pays 0.00, which
        // removes the loyalty unit altogether.
        val paid = amount.coerceIn(0.0, getMaxLoyaltyPaymentAmount()).roundToTwoDecimals()
        // The redemption is the loyalty card's payment, ahead of the chosen methods, which pay the rest (as the payment
        // chooser, the loyalty section and the placed order read it).
        selectedPayments = listOfNotNull(PaymentsManager.CalcPaymentUnit(method, paid, false).toPayment().takeIf { paid > 0.0 }) +
            selectedPayments.filter { !it.paymentMethod.isLoyaltyCard }
        return state.copy(loyaltyRedemptionState = state.loyaltyRedemptionState.copy(payment = method, paidAmount = paid),
            paymentMethodState = state.paymentMethodState.copy(payments = calculatePayments(orderUseCase(), selectedPayments, true)))
    }

    // The redeem option is visible only when a loyalty method is selected and loyalty is on; the
    // cap is recomputed from the current order and balance.
    fun buildPaymentState(): CheckoutState.LoyaltyRedemptionState {
        val state = getOrCreateViewState().loyaltyRedemptionState
        val method = paymentsManager.selectedMethod
        return state.copy(
            isRedeemPointsVisible = method != null && isLoyaltyEnabled(),
            payment = method,
            maxPaidAmount = getMaxLoyaltyPaymentAmount(),
            canEditLoyaltyAmount = method?.canEditAmount == true,
        )
    }

    // Always ends loading; the order counts as closed or fully paid only when isPaid is true.
    fun buildSummaryState(state: CheckoutState, order: TableOrder?): CheckoutState.PaymentSummaryState =
        state.summary.copy(isLoading = false, tableOrder = order, tipsEnabled = isTipsEnabled(), isOrderClosedOrFullyPaid = order?.isPaid == true)

    fun buildSummaryTableOrder(state: CheckoutState, order: TableOrder?) = buildSummaryState(state, order)

    // Time precedence is the chosen time, then the basket's slot, then the order's earliest ready
    // time. The order type defaults to take-out without flow data, and LocalTime.parse throws on a
    // last-order time it cannot read.
    fun getOrderTimeViewState(order: TableOrder): CheckoutState.OrderTimeState =
        getOrCreateViewState().timeState.copy(isLoading = false, targetTime = targetTime ?: basket?.timeSlotOrderData?.dateTime ?: order.earliestReadyTime,
            location = basket?.location, orderType = orderSummaryFlowData?.orderType ?: OrderType.TakeOutOrder,
            deliveryPoint = basket?.timeSlotOrderData?.deliveryPointTitle,
            lastOrderTime = basket?.timeSlotOrderData?.timeSlot?.lastOrderTime?.let { LocalTime.parse(it) })

    // Stores the basket and returns its state. An empty basket ends loading without a calculation;
    // a non-empty one stays loading until the calculation result arrives.
    open fun loadBasket(basket: CustomerBasket<*>): CheckoutState {
        this.basket = basket
        val data = orderSummaryFlowData
        if (data != null && !basket.isEmpty) recalculate()
        // The location's cutlery and condiments: the groups its menus hide from the menu list.
        if (data != null) launchFlowUseCase(getNoDisplayGroupsUseCase,
            GetNoDisplayGroupsUseCase.GetNoDisplayGroupsRequest(data.restaurantId, data.orderType, basket.orderItems.toList()))
        // A curbside pick-up's car: the customer's saved car, until the car info is changed here.
        if ((data as? OrderSummaryFlowData.TakeOutOrderSummaryFlowData)?.isCurbsideFlow == true && basket.curbsideData == null)
            launchFlowUseCase(curbsideUseCase, GetCurbsideDataUseCase.GetCurbsideDataRequest(data.restaurantId))
        val state = getOrCreateViewState()
        return state.copy(
            isLoading = basket.isEmpty.not(),
            locationState = CheckoutState.LocationState(orderType = data?.orderType, location = basket.location,
                curbsideData = basket.curbsideData, beaconData = basket.beaconData, tableNumber = findTableOrder()?.table,
                isCurbsideFlow = (data as? OrderSummaryFlowData.TakeOutOrderSummaryFlowData)?.isCurbsideFlow ?: false),
            orderedItemsState = state.orderedItemsState.copy(isLoading = false, items = basket.orderItems.toList(), orderType = data?.orderType,
                preOrderedItems = basket.orderItems.filter { it.isNeedSentToKitchen }).withPointsPrices(basket),
        )
    }

    // Each item's price in points, by its client id: the item list offers to pay with points the items that the loyalty
    // card's points cover, and the points of those ticked are the loyalty card's unit of the order's payment.
    private fun CheckoutState.OrderedItemsState.withPointsPrices(basket: CustomerBasket<*>) = copy(
        priceInPoints = basket.orderItems.associate { it.description to orderItemPriceCalculator.calculatePrice(it) }
            .also { paymentsManager.paidAmountsByItemId = it },
        isSingleItemPointsRedemption = paymentsManager.selectedMethod?.paymentCardProgram?.isSingleItemPointsRedemption == true)

    // Stores the basket and the order, starts the pairings and offers loads, then writes the full
    // state itself before returning it.
    open fun calculateOrderState(basket: CustomerBasket<*>, tableOrder: TableOrder): CheckoutState {
        this.basket = basket
        this.tableOrder = tableOrder
        // The server's pairings for the calculated order: the items or groups offered beside it.
        val data = orderSummaryFlowData
        if (data != null && !tableOrder.pairings.isNullOrEmpty()) launchFlowUseCase(getPairingsUseCase,
            GetPairingsUseCase.GetPairingsRequest(data.restaurantId, data.orderType, tableOrder.pairings))
        // Offers check the state from before this update, so rewards being enabled must already be
        // stored by the brand result.
        loadOrderOffers(getOrCreateViewState())
        val state = buildCheckoutState(basket, tableOrder)
        updateState { state }
        // The state as it stands once the views have rendered it (the tips view sends its default tip while rendering).
        return getOrCreateViewState()
    }

    // A brand with rewards: the offers for the calculated order, whichever of the two answers comes last (an order at the
    // table takes its offers on the check).
    private fun loadOrderOffers(state: CheckoutState) {
        // Needs flow data, a calculated order, an order type that is not onSite, and rewards
        // enabled. It is called from both calculateOrderState and the brand result, so each of
        // them may start a load.
        val data = orderSummaryFlowData ?: return
        if (tableOrder != null && !data.orderType.onSite && state.enableRewardsAndOffers)
            viewModelScope.launch { LoadOrderOffersAction(this@CheckoutViewModel).run() }
    }

    // Uses the new summary's amount due for the split, since the stored state still holds the old
    // total.
    fun buildCheckoutState(basket: CustomerBasket<*>, tableOrder: TableOrder): CheckoutState {
        val state = getOrCreateViewState()
        val summary = buildSummaryState(state, tableOrder)
        val next = state.copy(isLoading = false, summary = summary)
        return next.copy(
            timeState = getOrderTimeViewState(tableOrder),
            orderedItemsState = state.orderedItemsState.copy(isLoading = false, items = basket.orderItems.toList(),
                preOrderedItems = basket.orderItems.filter { it.isNeedSentToKitchen }).withPointsPrices(basket),
            paymentMethodState = state.paymentMethodState.copy(isLoading = false,
                payments = calculatePayments(summary.amountDue, selectedPayments, true)),
            loyaltyRedemptionState = buildPaymentState(),
        )
    }

    // Loading sets only the flag. An error ends loading and keeps its message, while its dialog
    // comes from toEffect.
    override fun toViewState(result: Result<*>): CheckoutState {
        val state = getOrCreateViewState()
        return when (result) {
            is Result.Loading -> state.copy(isLoading = true)
            is Result.Error -> state.copy(isLoading = false, processingError = result.exception.message)
            is Result.Success -> when (val data = result.data) {
                is GetBasketResult -> loadBasket(data.basket)
                is RefreshBasketResult -> loadBasket(data.basket)
                is RemoveOrderItemResult -> loadBasket(data.basket)
                is ClearBasketResult -> loadBasket(data.basket)
                is CalculateOrderResult -> calculateOrderState(data.basket, data.tableOrder)
                is GetCachedCustomerUseCase.GetCachedCustomerResult -> customerLoaded(state, data.customer)
                is GetObservableCustomerResult -> customerLoaded(state, data.customer)
                is GetAvailablePaymentMethodsUseCase.GetAvailablePaymentMethodsResult -> {
                    // The manager takes the new methods before the update is built, so the state
                    // the update is handed already carries them.
                    paymentsManager.setPaymentMethods(data.paymentMethods)
                    val update: (CheckoutState) -> CheckoutState = PaymentMethodsLoadedUpdate(this, state,
                        buildSummaryState(state, findTableOrder()), state.paymentMethodState.copy(isLoading = false, paymentManager = paymentsManager))
                    update(state)
                }
                is GetCurbsideDataUseCase.GetCurbsideDataResult -> {
                    // Kept on the current basket as well as in the location state.
                    basket?.curbsideData = data.curbsideData
                    state.copy(locationState = state.locationState?.copy(curbsideData = data.curbsideData))
                }
                is GetNoDisplayGroupsUseCase.GetNoDisplayGroupsResult -> {
                    // An empty list hides the cutlery and condiments entry.
                    cutleryGroups = data.groups
                    state.copy(isCutleryAndCondimentsEnabled = data.groups.isNotEmpty())
                }
                is GetCurrentBrandUseCaseResult -> state.copy(enableRewardsAndOffers = data.currentBrand?.hasRewards == true).also(::loadOrderOffers)
                is GetOrderOffersResult -> {
                    // The offers sheet's list of this answer (OrderOffersViewModel): promos, then rewards, then offers.
                    predefinedDiscounts = data.rewardsAndOffers.run {
                        // Promos are tagged as Promo, while rewards and offers are converted; the
                        // three lists keep the sheet's order.
                        promos.map { it.withType(type = DiscountType.Promo) } + rewards.map(::fromApiReward) + offers.map { it.toDiscount() }
                    }
                    state.copy(isLoading = false)
                }
                is PlaceOrderUseCaseResult -> state.copy(isLoading = false).also {
                    // The order is placed: its basket is emptied (a dine-in scan's as its checkout closes, onCleared).
                    orderSummaryFlowData?.takeIf { it !is OrderSummaryFlowData.DineInScanOrderSummaryFlowData }
                        ?.let { data -> viewModelScope.launch { clearBasketCoroutine(data.restaurantId, ClearBasketNoOp) } }
                }
                is GetPairingsUseCase.PairingsResult -> state.copy(pairingsViewState = CheckoutState.PairingsViewState(when (data) {
                    is GetPairingsUseCase.PairingsResult.MenuItemsPairings -> data.pairings.map {
                        // Each pairing keeps its type, so the add event later opens either an item
                        // or a group.
                        CheckoutState.PairingsViewState.PairingDataHolder(it.id, it.name, it.imageUrl, PairingType.PAIRING_MENU_ITEM) }
                    is GetPairingsUseCase.PairingsResult.MenuItemGroupsPairings -> data.pairings.map {
                        CheckoutState.PairingsViewState.PairingDataHolder(it.id, it.name, it.imageUrl, PairingType.PAIRING_MENU_ITEM_GROUP) }
                    // No pairings clears the list.
                    GetPairingsUseCase.PairingsResult.NoPairings -> emptyList()
                }))
                is GetOrderItemsAvailabilityResponse -> state.copy(isLoading = false)
                is OnFilterDonationOrderItemsResult ->
                    state.copy(orderedItemsState = state.orderedItemsState.copy(donationOrderItems = data.orderItems))
                else -> state
            }
        }
    }

    // A phone already typed or loaded wins over the customer's.
    private fun customerLoaded(state: CheckoutState, customer: Customer): CheckoutState {
        this.customer = customer
        return state.copy(phoneNumber = state.phoneNumber ?: customer.phone)
    }

    // Errors always give an effect; a calculation error is unwrapped and mapped again by its inner
    // error.
    override fun toEffect(result: Result<*>): CheckoutEffect? {
        if (result is Result.Error) {
            return when (val exception = result.exception) {
                is PlaceOrderReservationException -> CheckoutEffect.ShowOrderReservationDialogEffect(exception)
                is PlaceOrderUpdateAppException -> CheckoutEffect.ShowUpdateAppEffect(exception)
                is CreditCard3dSecureException -> CheckoutEffect.Show3dSecureFormEffect(exception.htmlForm)
                is CalculateOrderException -> toEffect(exception.error)
                is ServerException -> CheckoutEffect.ErrorEffect(exception.errorDescription)
                else -> CheckoutEffect.ErrorEffect(exception.message.orEmpty())
            }
        }
        // Only success data of a mapped type gives an effect; loading results and unknown data
        // give null.
        val data = (result as? Result.Success)?.data ?: return null
        val flowData = orderSummaryFlowData
        return when (data) {
            is CheckoutEffect -> data
            is PlaceOrderUseCaseResult -> basket?.location?.let { CheckoutEffect.OrderPlacedEffect(it, data.tableOrder) }
            is GetOrderItemsAvailabilityResponse ->
                CheckoutEffect.ShowOrderItemAvailabilityEffect(data.itemsAvailabilities, basket?.location?.getLocationTimeZone())
            is ChangeOrderTypeUseCase.ChangeOrderTypeResult -> CheckoutEffect.ChangeOrderTypeEffect(data)
            is CancelOrderReservationUseCase.CancelOrderReservationResult -> CheckoutEffect.HideLoadingEffect
            // Both objects refresh the cart.
            ConnectionLostResult, ClearBasketResult2 -> CheckoutEffect.RefreshCartEffect
            is CustomizeOrderItemResult -> when (flowData) {
                is OrderSummaryFlowData.TimeSlotOrderFlowData ->
                    CheckoutEffect.CustomizeOrderItemForTimeSlotOrderEffect(flowData.restaurantId, data.orderItem)
                is OrderSummaryFlowData.DeliveryOrderSummaryFlowData ->
                    CheckoutEffect.CustomizeOrderItemForDeliveryEffect(flowData.restaurantId, data.orderItem, flowData.deliveryAddressId)
                is OrderSummaryFlowData.TakeOutOrderSummaryFlowData ->
                    CheckoutEffect.CustomizeOrderItemForTakeOutEffect(flowData.restaurantId, data.orderItem, flowData.isCurbsideFlow)
                is OrderSummaryFlowData.QuickOrderSummaryFlowData ->
                    CheckoutEffect.CustomizeOrderItemForQuickOrderEffect(flowData.restaurantId, data.orderItem)
                else -> null
            }
            else -> null
        }
    }

    // A unit whose amount can change is no custom amount: it follows the amount due (as toCheckoutItem maps it).
    private fun PaymentsManager.CalcPaymentUnit.toPayment() = Payment(
        paymentMethod, paidAmount, !canChangeAmount, paymentMethod.balanceAmount >= paidAmount, false,
        true, paymentMethod.isAllowReload, true, paymentMethod.canEditAmount, paymentMethod.isDisplayBalance, null,
    )

    // Result wrappers of actions in this package, matched by toViewState and toEffect.
    data class CustomizeOrderItemResult(val orderItem: OrderItem)
    data class OnFilterDonationOrderItemsResult(val orderItems: List<OrderItem>)
    object ConnectionLostResult
    object ClearBasketResult2
}
