/*
 * Drives the campus home screen by turning customer, basket and selected-brand streams, plus user
 * events, into view state and one-shot navigation effects. The streams start in init only in
 * campus mode, and every emission goes through applyResult. There, toViewState updates the state
 * and caches the brand, basket, cards and programs, while toEffect maps results to effects.
 * Starting an order spans startOrder, refreshSelection and startPendingOrderFlow. The
 * pendingOrderStart flag holds a start that was requested before a brand was known, and it is
 * cleared when a brand-selection or start-order effect is produced. Quick access buttons mostly
 * map straight to effects, but the card-related ones load cards and payment programs first.
 */
package com.lorlalin.shared.features.landing.home.campus

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.ClosestCampusSelectionMode
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.brands.ClosestBrand
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCase
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCaseResult
import com.lorlalin.shared.data.brands.RefreshSelectedBrandUseCase
import com.lorlalin.shared.data.brands.RefreshSelectedBrandUseCaseResult
import com.lorlalin.shared.data.brands.SelectBrandUseCase
import com.lorlalin.shared.data.brands.SelectBrandUseCaseRequest
import com.lorlalin.shared.data.brands.SelectBrandUseCaseResult
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.dataSource.location.LocationDataSource
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.QuickAccessFunction
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest
import com.lorlalin.shared.domain.usecases.GetObservableCustomerResult
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCaseRequest
import com.lorlalin.shared.data.brands.RefreshSelectedBrandUseCaseRequest
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.access_code.GetObservableAccessCodesUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketResult
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsUseCase
import com.lorlalin.shared.features.checkout.dialogs.toSelectedBrand
import com.lorlalin.shared.features.landing.home.HomeResult
import com.lorlalin.shared.features.location.GetLocationRequest
import com.lorlalin.shared.features.location.LocationDetailsUseCase
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.logging.Logger
import app.api2.Result2 as Result
import app.api2.Result2.Error
import app.api2.Result2.Loading
import app.api2.Result2.Success

/**
 * Two GetCustomerCardsUseCase instances are injected and used apart: customerCardsUseCase feeds
 * the payment card program path, and loyaltyCardsUseCase feeds the rewards check.
 */
class HomeCampusViewModel(
    private val campusUseCase: GetObservableCustomerUseCase,
    private val basketUseCase: SubscribeBasketUseCase,
    private val brandRepository: ObserveSelectedBrandUseCase,
    private val closestBrandUseCase: SelectBrandUseCase,
    private val brandsStore: RefreshSelectedBrandUseCase,
    private val locationProvider: LocationDataSource,
    private val customerCardsUseCase: GetCustomerCardsUseCase,
    private val paymentCardProgramsUseCase: GetClientAppPaymentCardProgramsUseCase,
    accessCodeUseCase: GetObservableAccessCodesUseCase,
    val loyaltyCardsUseCase: GetCustomerCardsUseCase,
    val locationUseCase: LocationDetailsUseCase,
    private val settings: AppSettings
) : BaseViewModel<HomeCampusContract.Event, HomeCampusContract.State, HomeCampusContract.Effect>(),
    HomeCampusContract {

    /**
     * toEffect maps each of the marker objects below to a fixed effect, for example
     * ShowLocationPromptResult to ShowPermissionRationaleEffect.
     */
    object ShowLocationPromptResult

    object BrandSelectionRequiredResult

    object ShowOrderTypeResult

    object ShowCheckoutDialogResult

    object ShowLoyaltyResult

    object ShowRewardsResult

    /**
     * Emitted when a refreshed closest brand differs from the current one and the selection mode
     * leaves the choice to the user.
     */
    data class ShowClosestBrandSuggestionResult(
        val selectedBrand: SelectedBrand,
        val closestBrand: ClosestBrand
    )

    object ShowPendingOrderResult

    /**
     * Used when the selected brand has exactly one scan-and-pay location; toEffect turns it into
     * ShowScanItemAndPayEffect.
     */
    class GotoChooseLocationResult(val locationId: Int, val locationName: String)

    data class GotoChooseScanAndPayLocationResult(val brand: SelectedBrand?)

    /**
     * Carries the id of the selected brand's first location for the AboutUs button.
     */
    class LocationIdResult(val locationId: Int)

    /**
     * toViewState replaces the whole state with the carried one, which lets an event set isLoading
     * before a load starts.
     */
    data class UpdateViewStateResult(val viewState: HomeCampusContract.State)

    /**
     * toEffect answers this by calling onProceedToStartOrder with the cached selectedBrand and
     * then clearing pendingOrderStart.
     */
    data class StartOrderFlowResult(val isLoggedIn: Boolean)

    /**
     * Produced once the details of the brand's first location have loaded; toEffect turns it into
     * StartOrderFlowEffect, and toViewState clears isLoading.
     */
    data class ProceedToOrderWithLocationResult(
        val brand: SelectedBrand?,
        val orderLocation: Location,
        val isLoggedIn: Boolean
    )

    /**
     * Cards loaded for the RewardsAndOffers button; toEffect chooses between the rewards screen
     * and adding a loyalty card.
     */
    data class GetCustomerCardsCheckRewardsResult(val cards: List<CustomerCard>)

    /**
     * Set true by any observed-brand emission, or by a refresh result that has a brand; until then
     * startOrder only records a pending start.
     */
    private var brandsLoaded: Boolean = false
    /**
     * Becomes true as soon as refreshSelection launches a brand refresh, not when the refresh
     * finishes; startOrder resets it to force another refresh.
     */
    private var selectedBrandLoaded = false
    /**
     * Set after the permission rationale is requested, so refreshSelection does not request it
     * again while this stays true.
     */
    var locationPromptShown = false
    /**
     * Latest basket from the basket stream; a non-empty basket makes startOrder go to checkout
     * first.
     */
    private var basket: CustomerBasket<*>? = null
    private val campusSettings = settings.customerSettings
    /**
     * Cards from the last card load, kept so they can be matched when payment programs arrive
     * later.
     */
    private var customerCards: List<CustomerCard>? = null
    /**
     * Null means the programs are unknown, which makes filterPaymentPrograms return null and
     * causes a separate program fetch.
     */
    private var paymentCardPrograms: List<PaymentCardProgram>? = null

    /**
     * True while an order start waits on brand data or selection; it is consumed by the
     * brand-selection, SelectBrandUseCaseResult and StartOrderFlowResult branches of toEffect.
     */
    private var pendingOrderStart: Boolean = false
    /**
     * A refresh result fills this only while it is null, so a brand from the observe stream takes
     * precedence.
     */
    private var selectedBrand: SelectedBrand? = null

    /**
     * Outside campus mode no stream is collected, so startOrder takes its non-campus branch
     * straight away.
     */
    init {
        if (settings.isCampusMode) {
            subscribeToCustomer()
            subscribeToBasket()
            subscribeNotification()
        }
    }

    private fun subscribeToCustomer() {
        viewModelScope.launch {
            campusUseCase(GetObservableCustomerRequest).collect { applyResult(it) }
        }
    }

    private fun subscribeToBasket() {
        viewModelScope.launch {
            basketUseCase(BasketUseCaseHolder).collect { applyResult(it) }
        }
    }

    private fun subscribeNotification() {
        viewModelScope.launch {
            brandRepository(ObserveSelectedBrandUseCaseRequest).collect { applyResult(it) }
        }
    }

    /**
     * The only shown caller passes false; results flow back as RefreshSelectedBrandUseCaseResult.
     */
    private fun refreshSelectedBrand(forceRefresh: Boolean) {
        viewModelScope.launch {
            brandsStore(RefreshSelectedBrandUseCaseRequest(forceRefresh)).collect { applyResult(it) }
        }
    }

    /**
     * Builds the add-card effect from two lists. Cards are kept when their program id matches any
     * known program. Programs are kept when their brandId is null or equals the selected brand's
     * id. Example: programs A (brandId null), B (7) and C (9), selected brand 7, and cards on A
     * and C give programs [A, B] and cards on [A, C], because cards are matched against the
     * unfiltered list. The result is null when no brand is selected or no programs are known.
     */
    private fun filterPaymentPrograms(
        paymentCardPrograms: List<PaymentCardProgram>?,
        customerCards: List<CustomerCard>?
    ): HomeCampusContract.Effect.GotoAddCustomerCardEffect? {
        val cards = if (customerCards?.isNotEmpty() == true && paymentCardPrograms != null) {
            customerCards.filter { card -> paymentCardPrograms.any { card.paymentCardProgram?.programId == it.programId } }
        } else {
            listOf()
        }
        return selectedBrand?.let { brand ->
            paymentCardPrograms?.filter { it.brandId == null || it.brandId == brand.id }
                ?.let { programs ->
                    HomeCampusContract.Effect.GotoAddCustomerCardEffect(
                        programs,
                        cards
                    )
                }
        }
    }

    override fun handleEvent(event: HomeCampusContract.Event) {
        when (event) {
            is HomeCampusContract.Event.OnLocationPermissionGrantedEvent -> {
                if (event.granted) {
                    campusSettings.setNotificationsEnabled(false)
                    campusSettings.isDeliveryAvailable = false
                } else {
                    campusSettings.isDeliveryAvailable = true
                    if (event.doNotAskAgain) campusSettings.setNotificationsEnabled(true)
                }
                // Passing granted forces a new brand refresh even if one was already launched.
                refreshSelection(event.granted)
            }
            is HomeCampusContract.Event.OnClosestLocationConfirmedEvent -> {
                val brand = event.brand
                when {
                    // Confirming selects the suggested brand, and doNotAskAgain stores AUTOMATIC,
                    // so later differing closest brands are selected without asking. Declining
                    // with doNotAskAgain stores MANUAL, so suggestions are skipped, and the
                    // pending start continues with the current brand.
                    event.confirmed -> {
                        loadClosestBrand(brand)
                        if (event.doNotAskAgain) settings.closestCampusSelectionMode = ClosestCampusSelectionMode.AUTOMATIC
                    }
                    else -> {
                        if (event.doNotAskAgain) settings.closestCampusSelectionMode = ClosestCampusSelectionMode.MANUAL
                        startPendingOrderFlow()
                    }
                }
            }
            is HomeCampusContract.Event.OnQuickAccessButtonClickedEvent -> {
                with(currentViewState()) {
                    // Buttons are handled only when isGuest is exactly false; the brace-less if
                    // covers the whole when, so any other state ignores the tap.
                    if (isGuest == false)
                        when (event.buttonId) {
                        QuickAccessFunction.Inbox -> {
                            applyResult(Success(ShowCheckoutDialogResult))
                        }
                        QuickAccessFunction.MyFavoriteOrders -> {
                            applyEffect(
                                Success(
                                    HomeCampusContract.Effect.GotoOrderHistoryEffect(
                                        true
                                    )
                                )
                            )
                        }
                        QuickAccessFunction.OrderHistory -> {
                            applyEffect(
                                Success(
                                    HomeCampusContract.Effect.GotoOrderHistoryEffect(
                                        false
                                    )
                                )
                            )
                        }
                        QuickAccessFunction.PaymentMethods -> {
                            applyResult(Success(ShowOrderTypeResult))
                        }
                        QuickAccessFunction.MyFavoriteItems -> {
                            applyEffect(Success(HomeCampusContract.Effect.GotoFavoriteItemsEffect))
                        }
                        QuickAccessFunction.SelfCheckout -> {
                            applyEffect(
                                Success(
                                    HomeCampusContract.Effect.GotoGrabAndGoEffect(
                                        currentViewState().selectedBrand
                                    )
                                )
                            )
                        }
                        QuickAccessFunction.AboutUs -> {
                            val location = selectedBrand?.locations?.firstOrNull()
                            if (location != null) {
                                applyResult(Success(LocationIdResult(location.id)))
                            }
                        }
                        // Scan-and-pay uses the brand setting first: a value of "1" or "true" (any
                        // case) opens the location identifier. Otherwise the count of scan-and-pay
                        // locations decides: one opens that location, several open a chooser, and
                        // none does nothing.
                        QuickAccessFunction.ScanItemsAndPay -> {
                            val location =
                                selectedBrand?.locations?.filter { it.preferences?.isScanAndPayOrder() == true }
                            val proximityBeacons =
                                selectedBrand?.settings?.data?.get("OrderFlow.HasProximityBeacons")
                            val hasProximityBeacons = proximityBeacons != null && !proximityBeacons.isBlank() &&
                                (proximityBeacons == "1" || proximityBeacons.equals("true", ignoreCase = true))
                            if (hasProximityBeacons) {
                                applyEffect(
                                    Success(
                                        HomeCampusContract.Effect.GotoLocationIdentifierEffect(
                                            OrderType.ScanAndPayOrder
                                        )
                                    )
                                )
                            } else {
                                when {
                                    location?.size == 1 -> {
                                        applyResult(
                                            Success(
                                                GotoChooseLocationResult(
                                                    locationId = location.first().id,
                                                    location.first().name
                                                )
                                            )
                                        )
                                    }
                                    (location?.size ?: 0) > 1 -> {
                                        applyResult(Success(GotoChooseScanAndPayLocationResult(selectedBrand)))
                                    }
                                }
                            }
                        }
                        QuickAccessFunction.RewardsAndOffers -> {
                            // Only a Success that carries a cards result is forwarded, with null
                            // cards treated as an empty list; loading and error results are
                            // dropped by this collector.
                            launchFlowUseCase(
                                loyaltyCardsUseCase,
                                GetCustomerCardsUseCase.GetCustomerCardsRequest(),
                                FlowCollector<Result<*>> { result ->
                                    val data = (result as? Success<*>)?.data
                                    if (data is GetCustomerCardsUseCase.GetCustomerCardsResult) {
                                        applyResult(
                                            Success(
                                                GetCustomerCardsCheckRewardsResult(
                                                    data.cards ?: emptyList()
                                                )
                                            )
                                        )
                                    }
                                }
                            )
                        }
                        QuickAccessFunction.CampusPaymentCardProgram -> {
                            // isLoading is set before the load. The cards result then clears it in
                            // toViewState and decides between the add-card effect and a program
                            // fetch.
                            applyResult(Success(UpdateViewStateResult(currentViewState().copy(isLoading = true))))
                            launchFlowUseCase(
                                customerCardsUseCase,
                                GetCustomerCardsUseCase.GetCustomerCardsRequest(),
                                FlowCollector<Result<*>> { result -> applyResult(result) }
                            )
                        }
                        QuickAccessFunction.SendGiftCard -> {
                            applyEffect(Success(ShowLoyaltyResult))
                        }
                        QuickAccessFunction.MobilePay -> {
                            applyEffect(Success(ShowRewardsResult))
                        }
                        QuickAccessFunction.LoyaltyAndGift -> {
                            applyEffect(Success(ShowPendingOrderResult))
                        }
                        else -> Unit
                    }
                }
            }
            // Refresh and first load both run the same order-start checks.
            HomeCampusContract.Event.OnRefreshEvent -> startOrder()
            HomeCampusContract.Event.OnLoadedEvent -> startOrder()
        }
    }

    /**
     * Runs in three steps. First, while the brand is not loaded or a start is pending, it prompts
     * for location once, and only when the mode is not MANUAL, permission is missing, biometrics
     * are off and delivery is not available; that path returns before any refresh. Second, it
     * launches a brand refresh once, or again after a grant. Third, a missing brand asks for brand
     * selection, and otherwise any pending start continues.
     */
    private fun refreshSelection(granted: Boolean) {
        if (selectedBrandLoaded.not() || pendingOrderStart) {
            val closestCampusSelectionMode = settings.closestCampusSelectionMode
            if (closestCampusSelectionMode != ClosestCampusSelectionMode.MANUAL &&
                !locationProvider.isLocationPermissionGranted() &&
                campusSettings.isBiometricEnabled.not() &&
                campusSettings.isDeliveryAvailable.not() &&
                locationPromptShown.not()
            ) {
                applyResult(Success(ShowLocationPromptResult))
                locationPromptShown = true
                return
            }
        }
        if (selectedBrandLoaded.not() || granted) {
            refreshSelectedBrand(false)
            selectedBrandLoaded = true
        }
        if (selectedBrand == null) {
            applyResult(Success(BrandSelectionRequiredResult))
        } else {
            startPendingOrderFlow()
        }
    }

    /**
     * Starts from the current state and returns a modified copy, but several branches also update
     * caches, launch flows or feed more results back through applyResult.
     */
    override fun toViewState(result: Result<*>): HomeCampusContract.State {
        var viewState = currentViewState()
        when (result) {
            is Success<*> -> when (val data = result.data) {
                is GetObservableCustomerResult -> {
                    viewState = viewState.copy(isGuest = data.customer.isGuest)
                    // With the app's "OrderFlow.AcceptTermsAndConditions" setting on (read as
                    // isSignedIn), a signed-in customer who has not accepted the current terms is
                    // asked to.
                    if (campusSettings.isSignedIn && !data.customer.isGuest && !data.customer.termsAndConditionsFlag) {
                        applyEffect(Success(HomeCampusContract.Effect.ShowTermsEffect))
                    }
                }
                is GetCustomerCardsUseCase.GetCustomerCardsResult -> {
                    customerCards = data.cards
                    // When a brand and its programs are already known, the effect is sent now;
                    // otherwise the programs are fetched, and toEffect pairs them with the cached
                    // cards.
                    val effect = filterPaymentPrograms(paymentCardPrograms, data.cards ?: emptyList())
                    if (effect != null) {
                        applyEffect(Success(effect))
                    } else {
                        launchFlowUseCase(
                            paymentCardProgramsUseCase,
                            GetClientAppPaymentCardProgramsUseCase.GetClientAppPaymentCardProgramsRequest(),
                            FlowCollector<Result<*>> { programsResult -> applyResult(programsResult) }
                        )
                    }
                    // Copies the current state rather than the local one, so only isLoading
                    // changes here.
                    viewState = currentViewState().copy(isLoading = false)
                }
                is SubscribeBasketResult -> basket = data.basket
                is UpdateViewStateResult -> viewState = data.viewState
                is GetCustomerCardsCheckRewardsResult -> {
                    viewState = viewState.copy(isLoading = false)
                }
                is ObserveSelectedBrandUseCaseResult -> {
                    // The cached brand is replaced even with null, and it is set before
                    // refreshSelection runs so that call sees the new brand.
                    val brand = data.selectedBrand
                    brandsLoaded = true
                    paymentCardPrograms = brand?.paymentCardPrograms
                    Logger.d("PaymentCardPrograms received: ${paymentCardPrograms?.size}")
                    selectedBrand = brand
                    // Refresh selection if user is loggedIn or if previously only pending order was set
                    if (currentViewState().isGuest == false || pendingOrderStart) {
                        refreshSelection(false)
                    }
                    viewState = currentViewState().copy(selectedBrand = brand)
                }
                is RefreshSelectedBrandUseCaseResult -> {
                    // Decides what follows a refresh. With no closest brand, it either asks for a
                    // brand or continues the pending start. If the closest brand matches the
                    // current one, the start continues. Example: current brand 3 and closest brand
                    // 5 select 5 under AUTOMATIC, continue under MANUAL or with a fixed brand, and
                    // otherwise suggest 5. With no current brand, 5 is selected outright.
                    val brand = data.selectedBrand
                    if (brand != null) {
                        brandsLoaded = true
                        selectedBrand = selectedBrand ?: brand.toSelectedBrand()
                    }
                    val current = selectedBrand
                    val state = currentViewState()
                    viewState = state.copy(selectedBrand = current ?: state.selectedBrand)
                    val closestBrand = data.closestBrand
                    if (closestBrand == null) {
                        if (current == null) {
                            applyResult(Success(BrandSelectionRequiredResult))
                        } else {
                            startPendingOrderFlow()
                        }
                    } else if (current?.id == closestBrand.id) {
                        startPendingOrderFlow()
                    } else if (current != null) {
                        val closestCampusSelectionMode = settings.closestCampusSelectionMode
                        when {
                            closestCampusSelectionMode == ClosestCampusSelectionMode.AUTOMATIC ->
                                loadClosestBrand(closestBrand)
                            closestCampusSelectionMode == ClosestCampusSelectionMode.MANUAL || settings.hasFixedBrand ->
                                startPendingOrderFlow()
                            else -> applyResult(
                                Success(
                                    ShowClosestBrandSuggestionResult(
                                        selectedBrand = current,
                                        closestBrand = closestBrand
                                    )
                                )
                            )
                        }
                    } else {
                        loadClosestBrand(closestBrand)
                    }
                }
                is SelectBrandUseCaseResult -> {
                    paymentCardPrograms = data.selectedBrand?.paymentCardPrograms
                    // Keeps the brand already in state when the selection result carries none.
                    viewState = viewState.copy(selectedBrand = data.selectedBrand ?: viewState.selectedBrand)
                }
                is GetClientAppPaymentCardProgramsUseCase.GetClientAppPaymentCardProgramsResult -> {
                    // Handled in effects
                }
                is ShowClosestBrandSuggestionResult,
                is LocationIdResult,
                is StartOrderFlowResult,
                ShowLocationPromptResult,
                BrandSelectionRequiredResult,
                ShowCheckoutDialogResult,
                is GotoChooseLocationResult,
                is GotoChooseScanAndPayLocationResult,
                ShowOrderTypeResult,
                HomeResult.DismissResult -> {
                    // Handled in effects
                }
                is ProceedToOrderWithLocationResult -> {
                    // Handled in effects
                    viewState = viewState.copy(isLoading = false)
                }
                else -> throw IllegalArgumentException("Success is not handled for data = $data")
            }
            is Error -> {
                Logger.e("Error received", result.exception)
                // Every error clears isLoading, so a failed card or location load does not leave a
                // spinner.
                viewState = viewState.copy(isLoading = false)
            }
            Loading -> {
            }
        }
        return viewState
    }

    /**
     * Only Success results produce effects; unlisted data returns null.
     */
    override fun toEffect(result: Result<*>): HomeCampusContract.Effect? {
        if (result !is Success<*>) return null
        when (val data = result.data) {
            ShowLocationPromptResult -> return HomeCampusContract.Effect.ShowPermissionRationaleEffect
            BrandSelectionRequiredResult -> {
                // showBrands is true only when isGuest is exactly false and the state has no
                // brand. The pending flag is passed along and then cleared in also.
                val isGuest = currentViewState().isGuest == false
                val hasBrand = currentViewState().selectedBrand != null
                val showBrands = isGuest && !hasBrand

                return HomeCampusContract.Effect.GotoBrandSelectionEffect(
                    showBrands,
                    pendingOrderStart
                ).also {
                    // Once BrandSelectionRequiredResult is emitted, reset pending start order flag
                    pendingOrderStart = false
                }
            }
            is GetCustomerCardsCheckRewardsResult -> {
                // Picks the first card of type LOYALTY or LOYALTY_AND_GIFT; an empty list or no
                // such card leads to adding a loyalty card.
                val punchCard = data.cards.firstOrNull {
                    it.cardType == CardType.LOYALTY || it.cardType == CardType.LOYALTY_AND_GIFT
                }
                if (punchCard != null) {
                    return HomeCampusContract.Effect.GotoRewardsEffect
                } else {
                    return HomeCampusContract.Effect.GotoAddNewPaymentCardEffect(
                        PaymentFilterType.LOYALTY
                    )
                }
            }
            is SelectBrandUseCaseResult -> {
                // The pending flag is read and cleared before branching, so a later result cannot
                // start the order twice.
                val isPendingStartOrder = pendingOrderStart
                pendingOrderStart = false

                val hasBrand = currentViewState().selectedBrand != null
                val isGuest = currentViewState().isGuest == false
                if (!hasBrand) {
                    return HomeCampusContract.Effect.GotoBrandSelectionEffect(
                        isGuest,
                        isPendingStartOrder
                    )
                } else if (isPendingStartOrder) {
                    // The order starts with the brand carried by the selection result, not the
                    // cached field.
                    onProceedToStartOrder(data.selectedBrand, isGuest)
                }
                return null
            }
            is ProceedToOrderWithLocationResult -> data.run {
                return HomeCampusContract.Effect.StartOrderFlowEffect(
                    brand = brand,
                    orderLocation = orderLocation,
                    isLoggedIn = isLoggedIn
                )
            }

            is ShowClosestBrandSuggestionResult -> return HomeCampusContract.Effect.ShowClosestBrandSuggestionEffect(
                closestBrand = data.closestBrand,
                selectedBrand = data.selectedBrand
            )
            is StartOrderFlowResult -> {
                onProceedToStartOrder(selectedBrand, data.isLoggedIn)
                pendingOrderStart = false
                return null
            }
            ShowCheckoutDialogResult -> return HomeCampusContract.Effect.GotoReceiptEffect
            ShowOrderTypeResult -> return HomeCampusContract.Effect.GotoPaymentMethodsEffect
            ShowLoyaltyResult -> return HomeCampusContract.Effect.GotoSendGiftEffect
            HomeResult.DismissResult -> return HomeCampusContract.Effect.GotoBrowseMenuEffect
            is LocationIdResult -> return HomeCampusContract.Effect.ShowLocationInfoEffect(
                data.locationId
            )
            is GotoChooseScanAndPayLocationResult -> return HomeCampusContract.Effect.GotoChooseScanAndPayLocationEffect(
                data.brand
            )
            is GotoChooseLocationResult -> data.run {
                return HomeCampusContract.Effect.ShowScanItemAndPayEffect(
                    locationId,
                    locationName
                )
            }
            ShowRewardsResult -> return HomeCampusContract.Effect.GotoMobilePayEffect
            ShowPendingOrderResult -> return HomeCampusContract.Effect.GotoLoyaltyAndGiftEffect
            is GetClientAppPaymentCardProgramsUseCase.GetClientAppPaymentCardProgramsResult -> {
                // Programs arriving after a card load are filtered against the cards cached by
                // toViewState.
                return filterPaymentPrograms(data.programs, customerCards ?: emptyList())
            }
            is HomeCampusContract.Effect -> {
                // An effect wrapped in Success is returned unchanged.
                return data
            }
        }
        return null
    }

    /**
     * Falls back to a default State until the first state is emitted.
     */
    fun currentViewState(): HomeCampusContract.State = viewState.value ?: run {
        settings.customerSettings.isGuest
        HomeCampusContract.State()
    }

    /**
     * Checks run in order: a non-empty basket, non-campus mode, a fixed brand, brands not yet
     * loaded, a missing brand, then ordering availability. Example: a logged-in customer whose
     * brand has mobileOrderingFlag false gets DismissResult, which toEffect maps to
     * GotoBrowseMenuEffect.
     */
    private fun startOrder() {
        // If there is a pending basket, go to checkout
        if (basket != null && basket?.isEmpty == false) {
            basket?.let { applyEffect(Success(HomeCampusContract.Effect.GotoCheckoutEffect(it))) }
            return
        }

        if (settings.isCampusMode.not()) {
            applyResult(
                Success(
                    StartOrderFlowResult(
                        isLoggedIn = currentViewState().isGuest == false
                    )
                )
            )
            return
        }

        if (settings.hasFixedBrand && selectedBrand == null) {
            // With fixed brands configured, the code falls through to the brandsLoaded check; with
            // none, the user is sent to settings.
            if (settings.fixedBrands.isNotEmpty()) {
                // Wait for selected brand to be loaded
            } else {
                applyEffect(Success(HomeCampusContract.Effect.GotoSettingsEffect))
                return
            }
        }

        if (brandsLoaded.not()) {
            pendingOrderStart = true
            return
        }

        if (selectedBrand == null || selectedBrandLoaded.not()) {
            selectedBrandLoaded = false
            // The start is marked pending before the refresh, so the brand result can resume it.
            pendingOrderStart = true
            refreshSelection(false)
        } else {
            val isLoggedIn = currentViewState().isGuest == false
            if (isLoggedIn && selectedBrand?.mobileOrderingFlag == false) {
                applyResult(Success(HomeResult.DismissResult))
                return
            }

            // Logged-in customers of a brand with all locations enabled go to grab-and-go instead
            // of the order flow.
            if (isLoggedIn && selectedBrand?.allLocationsEnabled() == true) {
                applyEffect(
                    Success(
                        HomeCampusContract.Effect.GotoGrabAndGoEffect(
                            selectedBrand
                        )
                    )
                )
                return
            }

            applyResult(Success(StartOrderFlowResult(isLoggedIn = isLoggedIn)))
        }
    }

    /**
     * Loads the details of the brand's first location and maps a success to
     * ProceedToOrderWithLocationResult; other results pass through applyResult unchanged. Without
     * a location, the start-order effect is sent directly with a null location.
     */
    private fun onProceedToStartOrder(selectedBrand: SelectedBrand?, loggedIn: Boolean) {
        val location = selectedBrand?.locations?.firstOrNull()
        if (location != null) {
            viewModelScope.launch {
                val value = locationUseCase.execute(
                    GetLocationRequest(
                        locationId = location.id,
                        false
                    )
                ).mapSuccess {
                    ProceedToOrderWithLocationResult(
                        selectedBrand,
                        it.location,
                        loggedIn
                    )
                }
                value.collect { applyResult(it) }
            }
        } else {
            applyEffect(
                Success(
                    HomeCampusContract.Effect.StartOrderFlowEffect(
                        brand = selectedBrand,
                        orderLocation = null,
                        isLoggedIn = loggedIn
                    )
                )
            )
        }
    }

    /**
     * The selection comes back as SelectBrandUseCaseResult, which updates the programs and state
     * brand and resumes any pending start.
     */
    private fun loadClosestBrand(it: ClosestBrand) {
        launchFlowUseCase(
            closestBrandUseCase,
            SelectBrandUseCaseRequest(it.id),
            object : FlowCollector<Result<*>> {
                override suspend fun emit(value: Result<*>) {
                    applyResult(value)
                }
            }
        )
    }

    /**
     * The flag is read when the coroutine runs, not when this is called, and nothing is emitted
     * when no start is pending.
     */
    private fun startPendingOrderFlow() {
        viewModelScope.launch {
            if (pendingOrderStart) {
                applyResult(
                    Success(
                        StartOrderFlowResult(
                            isLoggedIn = currentViewState().isGuest == false
                        )
                    )
                )
            }
        }
    }
}
