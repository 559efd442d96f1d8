/*
 * Drives the home screen: on creation it subscribes to the customer, offers, basket,
 * notifications, app state and inbox, and to the selected brand when multi-brand is on.
 * toViewState maps each incoming result to the next HomeContract.ViewState, and toEffect maps it
 * to an optional one-off effect. handleEvent either launches further use cases (active curbside
 * and check-in orders, loyalty points, cards, basket clearing, gift card checks) or wraps a local
 * result, so the same two mappers decide both state and navigation. Mutable fields carry data
 * between calls: the last basket and its location id, the customer, and a push token and card type
 * that are retried once a customer is known. Offer and loyalty failures are wrapped in their own
 * exception types, so the state mapper clears only their loading flag while toEffect unwraps them
 * to the underlying error.
 */
package com.lorlalin.shared.features.landing.home

import android.content.res.Resources
import androidx.lifecycle.viewModelScope
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.OrderingPage
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.basket.toOrderFlowData
import com.lorlalin.shared.data.basket.toSummaryFlowData
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCase
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCaseRequest
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCaseResult
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.ApexLockerOrderState
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.CustomerStatus
import com.lorlalin.shared.data.ui.DepthMessage
import com.lorlalin.shared.data.ui.NotificationPayload
import com.lorlalin.shared.data.ui.LoyaltyPoints
import com.lorlalin.shared.data.ui.Vegetable
import com.lorlalin.shared.data.ui.filterOnAppOpen
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest
import com.lorlalin.shared.domain.usecases.GetObservableCustomerResult
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetOffersUseCase
import com.lorlalin.shared.domain.usecases.SubscribeAppStateUseCase
import com.lorlalin.shared.domain.usecases.SubscribeNotificationRequest
import com.lorlalin.shared.domain.usecases.SubscribeNotificationUseCase
import com.lorlalin.shared.domain.usecases.basket.ClearBasketResult
import com.lorlalin.shared.domain.usecases.basket.ClearBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.GetCurrentBasketRequest
import com.lorlalin.shared.domain.usecases.basket.GetCurrentBasketResult
import com.lorlalin.shared.domain.usecases.basket.ClearBasketRequest
import com.lorlalin.shared.domain.usecases.basket.GetCurrentBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketResult
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableLoyaltyPointsUseCase
import com.lorlalin.shared.domain.usecases.check_in.GetActiveCheckInOrderDataUseCase
import com.lorlalin.shared.domain.usecases.check_in.RemoveActiveCheckInOrderDataUseCase
import com.lorlalin.shared.domain.usecases.curbside.GetActiveCurbsideOrderDataUseCase
import com.lorlalin.shared.domain.usecases.curbside.RemoveActiveCurbsideOrderDataUseCase
import com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase
import com.lorlalin.shared.domain.usecases.notification.RegisterTokenUseCase
import com.lorlalin.shared.features.giftcard.usecase.CheckSendGiftCardProgramUseCase
import com.lorlalin.shared.features.giftcard.usecase.InvalidProgramIdException
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.getPartOfTheDay
import app.api2.Result2 as Result
import extensions.hidesBasketCount
import status.isClosedFlow
import status.isOpen
import java.util.GregorianCalendar
import java.util.TimeZone
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.logging.Logger
import app.types2.UnitSingleton
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class HomeViewModel(
    private val getObservableCustomerUseCase: GetObservableCustomerUseCase,
    private val registerTokenUseCase: RegisterTokenUseCase,
    private val getObservableLoyaltyPointsUseCase: GetObservableLoyaltyPointsUseCase,
    private val getOffersUseCase: GetOffersUseCase,
    private val appSettings: AppSettings,
    private val subscribeBasketUseCase: SubscribeBasketUseCase,
    private val getActiveCurbsideOrderDataUseCase: GetActiveCurbsideOrderDataUseCase,
    private val removeActiveCurbsideOrderDataUseCase: RemoveActiveCurbsideOrderDataUseCase,
    private val getActiveCheckInOrderDataUseCase: GetActiveCheckInOrderDataUseCase,
    private val removeActiveCheckInOrderDataUseCase: RemoveActiveCheckInOrderDataUseCase,
    private val subscribeInboxListUseCase: SubscribeInboxListUseCase,
    private val clearBasketUseCase: ClearBasketUseCase,
    private val getCurrentBasketUseCase: GetCurrentBasketUseCase,
    private val getCustomerCardsUseCase: GetCustomerCardsUseCase,
    subscribeNotification: SubscribeNotificationUseCase,
    subscribeAppState: SubscribeAppStateUseCase,
    private val observeSelectedBrandUseCase: ObserveSelectedBrandUseCase,
    private val checkSendGiftCardProgramUseCase: CheckSendGiftCardProgramUseCase,
    private val resources: Resources
) : BaseViewModel<HomeContract.Event, HomeContract.ViewState, HomeContract.Effect>() {

    /**
     * Last basket from the basket subscription or a resume re-read; onNewOrderSelected and
     * DismissEvent read its location status and contents.
     */
    private var basket: CustomerBasket<*>? = null
    /**
     * Keeps its previous value when a basket arrives without an order type, and decides whether
     * the basket count is hidden.
     */
    private var orderType: OrderType = OrderType.TakeOutOrder
    /**
     * Location id of the last basket, used as the clearBasket target; it stays -1 until a basket
     * with a location arrives.
     */
    private var marketHolderId: Int = -1
    /**
     * Null until the first customer result reaches applyCustomer; while null, handlers treat the
     * user as a guest (isGuest ?: true).
     */
    private var customer: Customer? = null

    /**
     * Set when applyCustomer sees a different customer, and consumed on the next ResumeEvent,
     * which emits CustomerChangedEffect once.
     */
    private var showCustomerChangedEffect: Boolean = false
    /**
     * Three states for the check-in reminder: null means no order has been decided yet, true means
     * show it, false means the user dismissed it; it resets to null when no active order is
     * reported.
     */
    private var checkInOrderVisible: Boolean? = null
    /**
     * Token kept by registerToken so that each applyCustomer call can register it again once a
     * customer id is known.
     */
    private var pendingToken: String? = null
    /**
     * Brand key for the depth message last-shown time; it is set from each offers result in
     * toEffect and is -1 when there is no current brand.
     */
    private var brandId: Int = -1
    /**
     * Card type of the last loyalty request, retried when the customer first arrives, when their
     * status changes, and on every resume.
     */
    private var pendingCardType: CardType? = null

    /**
     * Launches every subscription at construction, each in its own coroutine, so the results can
     * arrive in any order; the selected-brand stream is started only when multi-brand is enabled.
     */
    init {
        Logger.debug("Firebase HomeViewModel onInit")
        getCachedCustomer()
        getOffers()
        subscribeBasket()
        launchFlowUseCase(subscribeNotification, SubscribeNotificationRequest, HomeStateCollector(this))
        viewModelScope.launch {
            pendingToken?.let { registerToken(it) }
        }
        launchFlowUseCase(subscribeAppState, UnitSingleton, ForegroundCollector(this))
        if (appSettings.isMultiBrandEnabled())
            subscribeToSelectedBrand()

        subscribeToInbox()
    }

    /**
     * Reducer for every result: Success data is matched by type, and any unmatched type throws.
     * Errors clear the loading flag that belongs to their wrapper, and Loading sets isLoading.
     */
    override fun toViewState(result: Result<*>): HomeContract.ViewState {
        val state = currentViewState()
        return when (result) {
            is Result.Success<*> -> when (val data = result.data) {
                is GetObservableCustomerResult -> applyCustomer(data.customer)
                is SubscribeBasketResult ->
                    data.basket?.let { cb ->
                        this.basket = cb
                        // Falls back to the previous order type, so a basket without one keeps the
                        // last known type for hidesBasketCount.
                        this.orderType = cb.orderType ?: orderType
                        this.marketHolderId = cb.location.id
                        cb.timeSlotOrderData
                        cb.total
                        cb.total
                        // Total units across lines, not distinct items; for example, quantities 2
                        // and 3 give 5, which is shown as 0 when the order type hides the count.
                        val itemCount = cb.orderItems.fold(0) { acc, orderItem -> acc + orderItem.quantity }
                        currentViewState().copy(
                            basketItemCount = if (!hidesBasketCount(orderType)) itemCount else 0,
                            location = cb.location
                        )
                    } ?: currentViewState().copy(
                        basketItemCount = 0
                    )
                // The basket read again on resume updates the home as the basket subscription does.
                is GetCurrentBasketResult -> toViewState(Result.Success(SubscribeBasketResult(data.basket)))
                is HomeResult.CustomerChangedResult -> applyCustomer(data.customer)
                is SubscribeInboxListUseCase.SubscribeInboxListResult -> currentViewState().copy(
                    isInboxIndicatorVisible = kotlinx.coroutines.channels.AppHelpers.hasUnreadMessage(data.list)
                )
                is RegisterTokenUseCase.RegisterTokenAck -> state.copy(isLoading = false)
                is GetOffersUseCase.GetOffersResult -> {
                    // Read before getObservableCustomer starts, so the copy below is built on the
                    // state as it was when the offers arrived.
                    val viewState = currentViewState()
                    // Each successful offers result starts another continuous customer collection
                    // in viewModelScope.
                    getObservableCustomer()
                    viewState.copy(
                        isLoading = false,
                        greeting = data.greeting,
                        greetingSupportingText = data.greetingSupportingText,
                        offers = data.offers,
                        isBrandOffersLoading = false,
                        brandOffers = data.brandOffers,
                        depthMessage = data.depthMessage ?: viewState.depthMessage,
                        depthMessageList = data.depthMessageList
                    )
                }
                is GetCustomerCardsUseCase.GetCustomerCardsResult -> state.copy(isLoading = false)
                is GetObservableLoyaltyPointsUseCase.GetObservableLoyaltyPointsResult -> {
                    // Null balances are dropped before building LoyaltyPoints.
                    val balances = data.balances.filterNotNull()
                    val program = data.program
                    val points = data.redeemedPoints
                    val viewState = currentViewState()
                    val vegetable = Vegetable.AVOCADO
                    // The program's sorted levels take priority; app settings supply the levels
                    // only when the result carries no program.
                    val redeemLevels = program?.sortedLevels ?: appSettings.redeemLevels
                    viewState.copy(
                        isLoyaltyLoading = false,
                        loyaltyPoints = LoyaltyPoints(balances, vegetable, program, points, redeemLevels)
                    )
                }
                is HomeResult.GreetingsChangedResult -> state.copy(
                    greeting = data.greetings,
                    greetingSupportingText = data.greetingSupportingText
                )
                is HomeResult.ShowMenuResult,
                is HomeResult.ShowInboxResult,
                is GotoPaymentMethodsResult,
                is GotoProfileResult,
                HomeResult.RetryResult,
                is GotoBrandOfferResult,
                is ClearBasketResult -> state
                is GetActiveCurbsideOrderDataUseCase.GetActiveCurbsideOrderDataResult -> {
                    // An active curbside order shows the reminder until the start of the day after
                    // its pickup; after that moment the stored order is removed and the reminder
                    // is hidden.
                    val order = data.activeCurbsideOrderData
                    val viewState = currentViewState()
                    if (order != null) {
                        val createdAt = order.pickupDateTime
                        // Uses the pickup's own zone for "now", so the midnight boundary is
                        // measured in that zone and not the device zone.
                        val timeZone = createdAt?.zone?.toTimeZone()
                        val now = DateTime(DateTimeZone.forTimeZone(timeZone ?: TimeZone.getDefault()))
                        // For example, a pickup at 18:00 gives an expiry at 00:00 the next day. A
                        // null pickup time gives a null expiry, so the order counts as current.
                        val expiry = createdAt?.plusDays(1)?.withTimeAtStartOfDay()
                        if (expiry?.isBefore(now) == true) {
                            launchFlowUseCase(
                                removeActiveCurbsideOrderDataUseCase,
                                RemoveActiveCurbsideOrderDataUseCase.RemoveActiveCurbsideOrderDataRequest,
                                LocationEventCollector(this)
                            )
                            viewState.copy(isShowCurbsideOrderReminder = false)
                        } else {
                            viewState.copy(isShowCurbsideOrderReminder = true)
                        }
                    } else if (viewState.isShowCurbsideOrderReminder) {
                        viewState.copy(isShowCurbsideOrderReminder = false)
                    } else {
                        viewState
                    }
                }
                is RemoveActiveCurbsideOrderDataUseCase.RemoveActiveCurbsideOrderDataResult ->
                    state.copy(isShowCurbsideOrderReminder = false)
                is GetActiveCheckInOrderDataUseCase.GetActiveCheckInOrderDataResult -> {
                    // Mirrors the curbside logic, but also stores the order for the reminder and
                    // respects an earlier dismissal through checkInOrderVisible.
                    val order = data.activeCheckInOrderData
                    val viewState = currentViewState()
                    if (order == null) {
                        // Forgetting the dismissal when no order is active lets the next active
                        // order show its reminder again.
                        checkInOrderVisible = null
                    }
                    if (order != null) {
                        val createdAt = order.pickupDateTime
                        val timeZone = createdAt?.zone?.toTimeZone()
                        val now = DateTime(DateTimeZone.forTimeZone(timeZone ?: TimeZone.getDefault()))
                        val expiry = createdAt?.plusDays(1)?.withTimeAtStartOfDay()
                        if (expiry?.isBefore(now) == true) {
                            launchFlowUseCase(
                                removeActiveCheckInOrderDataUseCase,
                                RemoveActiveCheckInOrderDataUseCase.RemoveActiveCheckInOrderDataRequest,
                                SessionEventCollector(this)
                            )
                            viewState.copy(checkInOrderReminderData = null, isShowCheckInReminder = false)
                        } else {
                            // Only the first sighting of an order turns the flag on, so a false
                            // set by DismissCheckInOrderEvent survives later refreshes.
                            if (checkInOrderVisible == null) {
                                checkInOrderVisible = true
                            }
                            viewState.copy(checkInOrderReminderData = order, isShowCheckInReminder = checkInOrderVisible ?: true)
                        }
                    } else {
                        viewState.copy(checkInOrderReminderData = null, isShowCheckInReminder = false)
                    }
                }
                is NotificationResult -> {
                    // Only locker notifications change state: the message shows when the locker
                    // status is Delivered and is hidden for any other locker status.
                    val notification = data.inAppNotification
                    val viewState = currentViewState()
                    if (notification is NotificationPayload.OrderLockerNotification)
                        viewState.copy(isShowOrderLockerMessage = notification.lockerStatus == ApexLockerOrderState.Delivered)
                    else
                        viewState
                }
                is DismissLockerOrderResult -> state.copy(isShowOrderLockerMessage = false)
                is RemoveActiveCheckInOrderDataUseCase.RemoveActiveCheckInOrderDataResult ->
                    state.copy(checkInOrderReminderData = null)
                is UpdateViewStateResult -> data.viewState
                is ObserveSelectedBrandUseCaseResult -> {
                    // With no brand selected, the depth message list is emptied.
                    val selectedBrand = data.selectedBrand
                    val depthMessages = selectedBrand?.depthMessages ?: emptyList()
                    // isBrandDisabled is true only when a brand is selected and its ordering flag
                    // is explicitly false, so a null flag leaves it enabled.
                    currentViewState().copy(
                        depthMessageList = depthMessages,
                        isBrandDisabled = selectedBrand != null && selectedBrand.mobileOrderingFlag == false
                    )
                }
                is CheckSendGiftCardProgramUseCase.CheckSendGiftCardProgramResult -> state.copy(isLoading = false)
                else -> throw IllegalArgumentException("Success is not handled for data = $data")
            }
            is Result.Error -> when (result.exception) {
                is GetOfferException -> state.copy(isBrandOffersLoading = false)
                is GetObservableLoyaltyPointsException -> state.copy(isLoyaltyLoading = false)
                else -> state.copy(isLoading = false)
            }
            is Result.Loading -> state.copy(isLoading = true)
        }
    }

    /**
     * Merges a new customer result into state. The first call only stores the customer, so the
     * change checks below all compare it with itself and come out false. Later calls detect name,
     * identity and status changes, refresh greetings, retry pending loyalty and token work, and
     * strip guest-only data.
     */
    fun applyCustomer(customer: Customer): HomeContract.ViewState {
        if (this.customer == null) {
            this.customer = customer
            // A loyalty request made before any customer was known is replayed here, now that
            // guest status can be checked.
            pendingCardType?.let { requestLoyaltyRewards(it) }
            if (appSettings.getFeatureSettings().isMobileRegistrationRequired())
                if (!customer.isMobileRegistered && !customer.isGuest)
                    // On first arrival the registration prompt is applied at once; for a later
                    // change of customer it is posted with a delay.
                    applyEffect(Result.Success(HomeContract.Effect.ShowMobileRegistrationEffect))
        }

        // this.customer is non-null here because the block above assigns it when it was empty.
        val nameChanged = customer.first != this.customer!!.first
        val customerChanged = customer != this.customer
        if (customerChanged) {
            showCustomerChangedEffect = true
            if (appSettings.getFeatureSettings().isMobileRegistrationRequired())
                if (!customer.isMobileRegistered && !customer.isGuest) {
                    postDelayed { applyEffect(Result.Success(HomeContract.Effect.ShowMobileRegistrationEffect)) }
                }
        }

        val statusChanged = customer.customerStatus != this.customer!!.customerStatus
        this.customer = customer

        // Loyalty is re-requested on a status change only for non-guests, since
        // requestLoyaltyRewards launches nothing for guests.
        if (statusChanged && !customer.isGuest)
            pendingCardType?.let { requestLoyaltyRewards(it) }

        // Greetings are rebuilt only when the first name or status changes, using the current part
        // of the day; a null first name becomes an empty string.
        if (nameChanged || statusChanged) {
            val time = GregorianCalendar().time
            val dayPeriod = resources.getString(getPartOfTheDay(time).titleResId)
            val greetings = when (customer.customerStatus) {
                CustomerStatus.Guest -> {
                    appSettings.guestGreetingTagLine
                    Pair(appSettings.getGuestGreeting(dayPeriod), appSettings.guestSupportingText)
                }

                CustomerStatus.NewUser -> Pair(
                    appSettings.getCustomerGreeting(dayPeriod, customer.first ?: ""),
                    appSettings.customerSupportingText
                )
                CustomerStatus.ExperiencedUser -> Pair(
                    appSettings.getExperiencedUserGreeting(dayPeriod, customer.first ?: ""),
                    appSettings.experiencedUserSupportingText
                )
            }
            applyResult(Result.Success(HomeResult.GreetingsChangedResult(greetings.first, greetings.second)))
        }
        // Runs on every customer result, so a stored token is registered again each time customer
        // data is applied.
        pendingToken?.let { registerToken(it) }

        val state = currentViewState()
        // Guests get no active curbside or check-in order and no loyalty card data
        val updatedState = if (customer.isGuest && (state.isShowCheckInReminder || state.isShowCurbsideOrderReminder))
            state.copy(isShowCurbsideOrderReminder = false, isShowCheckInReminder = false)
        else
            state
        val status = customer.customerStatus
        // this.customer is the customer just assigned above, so guests lose loyaltyPoints.
        val loyaltyPoints = updatedState.loyaltyPoints?.takeIf { this.customer?.isGuest == false }
        return updatedState.copy(
            customerStatus = status,
            loyaltyPoints = loyaltyPoints
        )
    }

    /**
     * Maps UI events to local results, effects or use case launches. Navigation choices go through
     * applyResult so that toEffect turns them into effects.
     */
    override fun handleEvent(event: HomeContract.Event) {
        when (event) {
            is HomeContract.Event.PaymentMethodsClickedEvent -> applyResult(
                Result.Success(GotoPaymentMethodsResult(needSignIn = customer?.isGuest ?: true))
            )
            is HomeContract.Event.ProfileClickedEvent -> applyResult(
                Result.Success(GotoProfileResult(needSignIn = customer?.isGuest ?: true))
            )
            is HomeContract.Event.OnTokenReceivedEvent -> registerToken(event.token)
            is HomeContract.Event.DismissEvent -> {
                // With items in the basket, the location must be open or in the closed flow before
                // continuing. Any other status emits LocationUnavailableEffect and stops, and with
                // no basket it stops without an effect.
                if (currentViewState().basketItemCount > 0) {
                    val isClosed = basket?.location?.availabilityStatus?.let(::isClosedFlow) == true
                    if (!isClosed) {
                        if (basket?.location?.availabilityStatus?.isOpen() != true) {
                            basket?.let {
                                applyEffect(Result.Success(HomeContract.Effect.LocationUnavailableEffect(it)))
                            }
                            return
                        }
                    }
                    // Closed locations reach here too; onNewOrderSelected then clears the basket
                    // unless preorder is enabled.
                    onNewOrderSelected()
                } else
                    applyResult(Result.Success(HomeResult.RetryResult))
            }
            is HomeContract.Event.ShowGiftCardEvent ->
                launchFlowUseCase(
                    checkSendGiftCardProgramUseCase,
                    CheckSendGiftCardProgramUseCase.CheckSendGiftCardProgramRequest(false),
                    NotificationEventCollector(this)
                )
            is HomeContract.Event.ShowMenuEvent -> applyResult(Result.Success(HomeResult.ShowMenuResult))
            is HomeContract.Event.ShowInboxEvent -> applyResult(Result.Success(HomeResult.ShowInboxResult))
            is HomeContract.Event.ShowLoyaltyEvent -> applyEffect(
                Result.Success(HomeContract.Effect.ShowLoyaltyEffect(customer?.isGuest ?: true, false))
            )
            is HomeContract.Event.ShowLoyaltyDetailsEvent -> applyEffect(
                Result.Success(HomeContract.Effect.ShowLoyaltyEffect(customer?.isGuest ?: true, true))
            )
            is HomeContract.Event.GetLoyaltyEvent -> requestLoyaltyRewards(cardType = event.cardType)
            is HomeContract.Event.RequestLoyaltyRewardsEvent -> requestLoyaltyRewards(cardType = event.cardType)
            is HomeContract.Event.RefreshLoyaltyRewardsEvent -> requestLoyaltyRewards(cardType = null)
            is HomeContract.Event.DismissCurbsideOrderEvent ->
                launchFlowUseCase(
                    removeActiveCurbsideOrderDataUseCase,
                    RemoveActiveCurbsideOrderDataUseCase.RemoveActiveCurbsideOrderDataRequest,
                    LocationEventCollector(this)
                )
            is HomeContract.Event.DismissLockerOrderEvent -> applyResult(Result.Success(DismissLockerOrderResult))
            is HomeContract.Event.DismissCheckInOrderEvent -> {
                // Setting false here keeps isShowCheckInReminder off when later ResumeEvent refreshes
                // deliver the same order.
                checkInOrderVisible = false
                // Pushed through UpdateViewStateResult, because toViewState returns that wrapped
                // state unchanged.
                val viewState = currentViewState().copy(isShowCheckInReminder = false)
                applyResult(Result.Success(UpdateViewStateResult(viewState)))
            }
            is HomeContract.Event.ResumeEvent -> {
                // Resume refreshes both active-order reminders, replays the pending
                // customer-changed effect and loyalty request, clears any pending deep link, and
                // re-reads the basket.
                launchFlowUseCase(
                    getActiveCurbsideOrderDataUseCase,
                    GetActiveCurbsideOrderDataUseCase.GetActiveCurbsideOrderDataRequest,
                    LocationEventCollector(this)
                )
                launchFlowUseCase(
                    getActiveCheckInOrderDataUseCase,
                    GetActiveCheckInOrderDataUseCase.GetActiveCheckInOrderDataRequest,
                    SessionEventCollector(this)
                )
                if (showCustomerChangedEffect) {
                    showCustomerChangedEffect = false
                    // The flag is only set after applyCustomer stored a customer, so customer is
                    // present when this runs.
                    applyEffect(Result.Success(HomeContract.Effect.CustomerChangedEffect(customer!!)))
                }
                pendingCardType?.let { requestLoyaltyRewards(it) }
                appSettings.getFeatureSettings().setPendingDeepLink(null)
                if (appSettings.isMultiBrandEnabled()) {
                    // Multi-brand depth messages are checked again on each resume, and
                    // getDepthMessagesEffect filters out those already shown since the saved time.
                    getDepthMessagesEffect(currentViewState().depthMessageList)?.let {
                        applyEffect(Result.Success(it))
                    }
                }
                // The re-read basket is reduced through the GetCurrentBasketResult branch the same
                // way as a subscription update.
                launchFlowUseCase(getCurrentBasketUseCase, GetCurrentBasketRequest, BasketEventCollector(this))
            }
            is HomeContract.Event.ClearBasketEvent -> clearBasket(marketHolderId)
            is HomeContract.Event.ShowRewardsEvent ->
                launchFlowUseCase(
                    getCustomerCardsUseCase,
                    GetCustomerCardsUseCase.GetCustomerCardsRequest(),
                    AccountEventCollector(this)
                )
            is HomeContract.Event.ShowStoreEvent -> onNewOrderSelected()
            is HomeContract.Event.ShowCampusEvent -> applyEffect(Result.Success(HomeContract.Effect.ShowCampusEffect))
            is HomeContract.Event.BrandOfferClickedEvent -> applyResult(
                Result.Success(GotoBrandOfferResult(event.offer, customer?.isGuest ?: true))
            )
            is HomeContract.Event.SelectedBrandChangedEvent -> {
                // State is updated only when the selected/none status actually flips, which avoids
                // pushing identical states.
                val hasSelectedBrand = event.brandState.selectedBrand != null
                if (currentViewState().hasSelectedBrand != hasSelectedBrand) {
                    val viewState = currentViewState().copy(hasSelectedBrand = hasSelectedBrand)
                    applyResult(Result.Success(UpdateViewStateResult(viewState)))
                }
            }
            // IdleEvent and any other event are ignored.
            HomeContract.Event.IdleEvent -> Unit
            else -> Unit
        }
    }

    /**
     * Turns results into one-off effects. Navigation results map to their effects, offers and
     * foreground results may yield depth messages, and effects passed directly as data are
     * returned unchanged.
     */
    override fun toEffect(result: Result<*>): HomeContract.Effect? =
        if (result is Result.Success<*>) {
            when (val data = result.data) {
                is HomeResult.ShowMenuResult -> HomeContract.Effect.GotoBrowseMenuEffect
                is CheckSendGiftCardProgramUseCase.CheckSendGiftCardProgramResult -> HomeContract.Effect.ShowSendGiftEffect
                is HomeResult.ShowInboxResult -> HomeContract.Effect.ShowInboxEffect
                is HomeResult.RetryResult -> HomeContract.Effect.ShowStoreEffect
                is GetOffersUseCase.GetOffersResult -> {
                    // brandId must be set before getDepthMessagesEffect runs, because that method
                    // keys the last-shown time by it.
                    brandId = data.currentBrand?.id ?: -1
                    getDepthMessagesEffect(data.depthMessageList)
                }
                is FromForegroundResult -> getDepthMessagesEffect(data.depthMessageList)
                is GetCustomerCardsUseCase.GetCustomerCardsResult -> mapToSideEffect(data.cards)
                is GotoPaymentMethodsResult -> HomeContract.Effect.GotoPaymentMethodsEffect(data.needSignIn)
                is GotoProfileResult -> HomeContract.Effect.GotoProfileEffect(data.needSignIn)
                is GotoBrandOfferResult -> HomeContract.Effect.GotoBrandOfferEffect(data.offer, data.needSignIn)
                is ClearBasketResult ->
                    if (appSettings.isMultiBrandEnabled()) HomeContract.Effect.ShowBrandsEffect
                    else HomeContract.Effect.ShowStoreEffect
                is HomeContract.Effect.ShowDepthMessagesEffect -> data
                is HomeContract.Effect -> data
                else -> null
            }
        } else if (result is Result.Error) {
            // Wrapper exceptions are unwrapped to their cause first; for example,
            // GetOfferException(ConnectionException) gives ConnectionErrorEffect, and an
            // unrecognised error without a message gives ErrorEffect("Unknown Exception").
            when (val e = result.exception.let { if (it is GetOfferException || it is GetObservableLoyaltyPointsException) it.cause ?: it else it }) {
                is ServerException -> HomeContract.Effect.ErrorEffect(e.errorDescription)
                is ConnectionException -> HomeContract.Effect.ConnectionErrorEffect
                is InvalidProgramIdException -> HomeContract.Effect.ShowInvalidGiftProgramErrorEffect(
                    resources.getString(R.string.mgn_no_loyalty_configured_sendgift_error)
                )
                else -> HomeContract.Effect.ErrorEffect(e.localizedMessage ?: "Unknown Exception")
            }
        } else null

    /**
     * Any loyalty or combined loyalty-and-gift card opens rewards; an empty list or no such card
     * sends the user to add a card filtered to loyalty.
     */
    private fun mapToSideEffect(cards: List<CustomerCard>): HomeContract.Effect =
        cards
            .find { it.cardType == CardType.LOYALTY || it.cardType == CardType.LOYALTY_AND_GIFT }
            ?.let { HomeContract.Effect.ShowRewardsEffect }
            ?: HomeContract.Effect.GotoAddNewPaymentCardEffect(PaymentFilterType.LOYALTY)

    /**
     * Before any state has been published, it builds a default: guest status, loading flags set,
     * depth message from app settings, and the preorder setting passed as
     * allowClosedLocationOrdering.
     */
    fun currentViewState(): HomeContract.ViewState =
        if (viewState.value == null) {
            val depthMessage = DepthMessage(
                appSettings.depthMessageTitle,
                appSettings.depthMessageDescription,
                appSettings.depthMessageImageUrl
            )
            val allowClosedLocationOrdering = appSettings.isPreorderEnabled
            HomeContract.ViewState(
                CustomerStatus.Guest, false, "", "", emptyList(), true, true, emptyList(), null, depthMessage,
                emptyList(), 0, false, null, false, false, false, false, false, null, allowClosedLocationOrdering
            )
        } else {
            viewState.value!!
        }

    /**
     * Returns null when registration is required and a signed-in customer is not
     * mobile-registered; with no customer yet it goes on to the filter.
     */
    fun getDepthMessagesEffect(depthMessages: List<DepthMessage>): HomeContract.Effect.ShowDepthMessagesEffect? {
        if (appSettings.getFeatureSettings().isMobileRegistrationRequired()) {
            if (customer?.isMobileRegistered == false) {
                if (customer?.isGuest == false) {
                    return null
                }
            }
        }
        // Keeps only messages that filterOnAppOpen allows after the brand's last-shown time.
        val newDepthMessages = depthMessages.filterOnAppOpen(appSettings.getDepthMessageLastShowingTime(brandId))
        if (newDepthMessages.isNotEmpty()) {
            // The shown time is saved only when something will be shown, so an empty result leaves
            // the previous time as it was.
            appSettings.saveDepthMessageShowingTime(brandId, DateTime(DateTimeZone.forTimeZone(TimeZone.getDefault())))
            return HomeContract.Effect.ShowDepthMessagesEffect(newDepthMessages)
        }
        return null
    }

    /**
     * Takes only the first customer emission, so the home state can be filled before the
     * continuous collection starts from the offers result.
     */
    private fun getCachedCustomer() {
        viewModelScope.launch {
            applyResult(getObservableCustomerUseCase(GetObservableCustomerRequest).first())
        }
    }

    private fun getObservableCustomer() {
        viewModelScope.launch {
            getObservableCustomerUseCase(GetObservableCustomerRequest).collect { result ->
                applyResult(result)
            }
        }
    }

    /**
     * Only errors are rewrapped; Loading and Success pass through as they are.
     */
    private fun getOffers() {
        viewModelScope.launch {
            getOffersUseCase(GetOffersUseCase.GetOffersRequest(forceReload = false)).collect { result ->
                if (result is Result.Error) {
                    // The wrapper lets reduce clear only isBrandOffersLoading for offer failures.
                    applyResult(Result.Error(GetOfferException(result.exception)))
                } else {
                    applyResult(result)
                }
            }
        }
    }

    /**
     * Keeps the inbox unread indicator in step with the inbox list.
     */
    private fun subscribeToInbox() {
        viewModelScope.launch {
            subscribeInboxListUseCase(SubscribeInboxListUseCase.SubscribeInboxListParameters).collect { result ->
                applyResult(result)
            }
        }
    }

    /**
     * Feeds selected brand changes into depth messages and the brand-disabled flag.
     */
    private fun subscribeToSelectedBrand() {
        viewModelScope.launch {
            observeSelectedBrandUseCase(ObserveSelectedBrandUseCaseRequest).collect { result ->
                applyResult(result)
            }
        }
    }

    /**
     * Basket results drive the count badge, the location and the fields used by ordering and
     * clearing.
     */
    private fun subscribeBasket() {
        viewModelScope.launch {
            subscribeBasketUseCase(BasketUseCaseHolder).collect { result ->
                applyResult(result)
            }
        }
    }

    /**
     * Records the card type first, so a request for a guest or an unknown customer is retried
     * later by applyCustomer or on resume. A null card type requests LOYALTY but also clears the
     * pending type.
     */
    fun requestLoyaltyRewards(cardType: CardType?) {
        pendingCardType = cardType
        if (customer?.isGuest == false)
            launchFlowUseCase(
                getObservableLoyaltyPointsUseCase,
                GetObservableLoyaltyPointsUseCase.GetObservableLoyaltyPointsRequest(cardType ?: CardType.LOYALTY),
                FlowCollector<Result<*>> { result ->
                    if (result is Result.Loading) {
                        // Loading only sets isLoyaltyLoading through a state copy, so the shared
                        // isLoading flag is not touched.
                        val viewState = currentViewState().copy(isLoyaltyLoading = true)
                        applyResult(Result.Success(UpdateViewStateResult(viewState)))
                    } else if (result is Result.Error) {
                        // Wrapping makes the reducer clear only isLoyaltyLoading, while toEffect
                        // still reports the inner error.
                        applyResult(Result.Error(GetObservableLoyaltyPointsException(result.exception)))
                    } else {
                        applyResult(result)
                    }
                }
            )
    }

    /**
     * Picks where a new order goes: summary flow data only when the basket has items and the
     * ordering page is Checkout, otherwise order flow data. With no basket at all, RetryResult
     * leads to the store.
     */
    fun onNewOrderSelected() {
        var data: FlowData? = basket?.let { toSummaryFlowData(it) }
        val hasItems = basket?.isEmpty == false
        if (!(hasItems && appSettings.getFeatureSettings().getOrderingPage() == OrderingPage.Checkout)) {
            data = null
        }
        if (data == null) {
            data = basket?.let { toOrderFlowData(it) }
        }

        // A closed location without preorder clears the basket and then goes to the store instead
        // of continuing the order.
        if (basket?.location?.availabilityStatus?.let(::isClosedFlow) == true && !appSettings.isPreorderEnabled) {
            onNewOrderSelectedWithClosing()
            return
        }
        data?.let {
            applyEffect(Result.Success(HomeContract.Effect.GotoFlowDataEffect(it)))
        } ?: applyResult(Result.Success(HomeResult.RetryResult))
    }

    private fun onNewOrderSelectedWithClosing() {
        clearBasket(marketHolderId) {
            applyResult(Result.Success(HomeResult.RetryResult))
        }
    }

    /**
     * onSuccess runs before the success result is applied, so in the closing path RetryResult is
     * applied before ClearBasketResult.
     */
    private fun clearBasket(marketHolderId: Int, onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            clearBasketUseCase(ClearBasketRequest(marketHolderId)).collect { result ->
                if (result is Result.Success<*>) {
                    onSuccess()
                }
                applyResult(result)
            }
        }
    }

    /**
     * Stores the token before checking the customer, so a token that arrives before the customer
     * is registered later by applyCustomer. A customer id of -1 is skipped.
     */
    fun registerToken(token: String) {
        pendingToken = token
        customer?.let {
            if (it.id != -1) {
                Logger.debug("Firebase - register token")
                launchFlowUseCase(
                    registerTokenUseCase,
                    RegisterTokenUseCase.RegisterTokenRequest(it.id, token),
                    FlowCollector<Result<*>> { result ->
                        applyResult(result)
                    }
                )
            }
        }
    }

    /**
     * Carries depth messages that toEffect passes to getDepthMessagesEffect, with the same
     * filtering as an offers result.
     */
    data class FromForegroundResult(val depthMessageList: List<DepthMessage>)

    /**
     * Passes the inner exception as the cause, which lets toEffect unwrap it; the reducer uses the
     * type only to clear isLoyaltyLoading.
     */
    data class GetObservableLoyaltyPointsException(private val exception: Exception) : Exception(exception.message, exception)

    /**
     * Marks an offers failure so reduce clears only isBrandOffersLoading.
     */
    data class GetOfferException(private val exception: Exception) : Exception(exception.message, exception)

    /**
     * needSignIn is computed from the customer at click time, and is true when no customer is
     * known.
     */
    data class GotoBrandOfferResult(val offer: BrandOffer, val needSignIn: Boolean)

    data class GotoPaymentMethodsResult(val needSignIn: Boolean)

    data class GotoProfileResult(val needSignIn: Boolean)

    /**
     * Reduced into the order locker message flag; only locker payloads change state.
     */
    data class NotificationResult(val inAppNotification: NotificationPayload)

    /**
     * Hides the locker message without affecting other state.
     */
    object DismissLockerOrderResult

    /**
     * Replaces the whole view state with a copy prepared by the caller, for changes that have no
     * dedicated result type.
     */
    data class UpdateViewStateResult(val viewState: HomeContract.ViewState)
}
