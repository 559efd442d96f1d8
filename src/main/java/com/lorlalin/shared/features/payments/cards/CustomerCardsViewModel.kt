/*
 * Drives the payment-cards screen. Events reach handleEvent, which either applies navigation
 * effects directly or launches card use cases whose results come back through the collector
 * classes. toViewState and toEffect turn each Result2 into a ViewState change and a one-off
 * Effect, chosen by the type of the success data. The flow data set by OnInitEvent decides the
 * first screen in handleFlowData. It later decides whether a finished registration returns its
 * card to the caller or reloads gift and loyalty programs.
 */
package com.lorlalin.shared.features.payments.cards

import com.lorlalin.shared.features.payments.cards.PaymentCardsContract.Event
import com.lorlalin.shared.features.payments.cards.PaymentCardsContract.ViewState
import com.lorlalin.shared.features.payments.cards.PaymentCardsContract.Effect

import android.os.Handler
import app.api2.Result2
import app.ui.actions.ActionRunnable
import cardregistration.CardStateCollector
import cardregistration.DeletedCardStateCollector
import cardregistration.FailedCardStateCollector
import cardregistration.PendingCardStateCollector
import cardregistration.RegisteredCardStateCollector
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.cards.AddCustomerCardUseCase
import com.lorlalin.shared.domain.usecases.cards.GenerateCustomerCardUseCase
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsAndProgramsUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableCustomerCardsUseCase
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.roundToTwoDecimals

/**
 * Go by the types, not the property names: cardsUseCase adds a card, addCardUseCase loads cards
 * with their programs, and updateCardUseCase generates a card.
 */
class CustomerCardsViewModel(
    private val cardsUseCase: AddCustomerCardUseCase,
    getCachedCustomerUseCase: GetCachedCustomerUseCase,
    getObservableCustomerCardsUseCase: GetObservableCustomerCardsUseCase,
    private val addCardUseCase: GetCustomerCardsAndProgramsUseCase,
    private val updateCardUseCase: GenerateCustomerCardUseCase,
    private val appSetting: AppSettings
) : BaseViewModel<PaymentCardsContract.Event, PaymentCardsContract.ViewState, PaymentCardsContract.Effect>(), PaymentCardsContract {

    /**
     * Set only by OnInitEvent; reading it before then, as
     * NavigateAfterCardRegistrationCompleteScreenEvent does, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var flowData: CustomerCardsFlowData
    /**
     * Assigned in toViewState when a GetCachedCustomerResult arrives; until then any read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var customer: Customer

    // Observe the cached customer and the customer's cards.
    init {
        // Both streams start at construction, so their results can arrive before OnInitEvent has
        // set flowData.
        launchFlowUseCase(getCachedCustomerUseCase, Unit, PendingCardStateCollector(this@CustomerCardsViewModel))
        launchFlowUseCase(
            getObservableCustomerCardsUseCase,
            GetObservableCustomerCardsUseCase.GetObservableCustomerCardsRequest,
            FailedCardStateCollector(this@CustomerCardsViewModel)
        )
    }

    /**
     * Each branch either applies an Effect wrapped in Result2.Success, which toEffect returns as
     * is, or launches a use case together with the collector that receives its results.
     */
    override fun handleEvent(event: Event) {
        when (event) {
            is Event.OnInitEvent -> {
                flowData = event.flowData
                handleFlowData(event.flowData)
            }
            is Event.ProceedToAddCustomerCardEvent -> {
                navigateRegisterCard(event.program, false)
            }
            is Event.OnExternalTokenReceivedEvent -> {
                // A null token does nothing: no request is sent and no effect is applied.
                event.token?.let {
                    // The provider's token is registered as the card number, with no cardholder
                    // data, as the default card.
                    val request = AddCustomerCardUseCase.AddCustomerCardRequest(
                        programId = event.program.programId,
                        cardNumber = it,
                        cardholderData = null,
                        defaultFlag = true
                    )
                    // An AddCustomerCardResult from this call maps to
                    // OnCustomerCardAddedSuccessfullyEffect in toEffect and clears isLoading in
                    // toViewState.
                    launchFlowUseCase(cardsUseCase, request, CardStateCollector(this@CustomerCardsViewModel))
                }
            }
            is Event.OnCustomerCardAddedEvent -> {
                applyEffect(Result2.Success(Effect.OnCustomerCardAddedSuccessfullyEffect(event.card)))
            }
            is Event.NavigateToCustomerCardsByProgramEvent -> {
                applyEffect(Result2.Success(Effect.NavigateToCustomerCardsByProgramEffect(event.paymentCardProgram, event.needToClearBackStack)))
            }
            is Event.ProceedToGenerateCustomerCardEvent -> {
                val program = event.program
                // For example, a loyalty program with a minimum of 10.0 opens the reload screen,
                // and a loyalty program with a zero minimum and no password requirement generates
                // the card at once. Every other program adds its card by program.
                if (program.isElectronicLoyaltyCard && program.minAmount.roundToTwoDecimals() > 0.0) {
                    applyEffect(Result2.Success(Effect.NavigateToGenerateCardWithReloadEffect(program)))
                } else if (program.isElectronicLoyaltyCard && program.minAmount.roundToTwoDecimals() == 0.0 && !program.isCardHolderProfilePasswordRequired) { // A generate loyalty card request is sent from here in case of minimum reload value is 0
                    // Only the program id and 0.0 are passed; the other three arguments are null.
                    val request = GenerateCustomerCardUseCase.GenerateCustomerCardRequest(
                        program.programId,
                        null,
                        null,
                        0.0,
                        null
                    )
                    launchFlowUseCase(updateCardUseCase, request, RegisteredCardStateCollector(this@CustomerCardsViewModel))
                } else {
                    // Reached by every non-loyalty program, by loyalty programs with a zero
                    // minimum that require the cardholder profile password, and by loyalty
                    // programs whose rounded minimum is negative.
                    applyEffect(Result2.Success(Effect.NavigateToAddCardByProgramEffect(program, true, false)))
                }
            }
            is Event.SelectWayToAddCustomerCardEvent -> {
                val program = event.program
                when {
                    // For loyalty skip Auth portal
                    program.isElectronicLoyaltyCard ->
                        applyEffect(Result2.Success(Effect.NavigateToNoCardsViewEffect(program, event.needToClearBackStack)))

                    else ->
                        navigateRegisterCard(
                            program,
                            event.needToClearBackStack
                        )
                }
            }
            is Event.NavigateAfterCardRegistrationCompleteScreenEvent -> {
                // For-result flows hand the registered card straight back instead of reloading
                // programs; this check needs OnInitEvent to have run first.
                if (flowData is CustomerCardsFlowData.AddCustomerCardForResultFlowData) {
                    applyEffect(Result2.Success(Effect.ReturnAddCardResultEffect(event.card)))
                } else {
                    // Reloads gift and loyalty programs without forcing; CardCollector turns the
                    // outcome into OnNavigateAfterCardRegistrationResult or a DismissEffect.
                    val request = GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsRequest(filter = listOf(PaymentFilterType.GIFT, PaymentFilterType.LOYALTY), forceReload = false)
                    launchFlowUseCase(addCardUseCase, request, CardCollector(this@CustomerCardsViewModel))
                }
            }
        }
    }

    /**
     * Falls back to a default ViewState while viewState holds no value yet.
     */
    private fun currentState() = viewState.value ?: ViewState()

    /**
     * A non-null authServiceUrl leads to the web form. Otherwise the add-card screen opens with
     * its second flag false, unlike the true passed from ProceedToGenerateCustomerCardEvent.
     */
    private fun navigateRegisterCard(program: PaymentCardProgram, needToClearBackStack: Boolean) {
        when {
            // Go ahead with Registration portal screen if link is available
            program.authServiceUrl != null -> {
                applyEffect(
                        Result2.Success(
                                Effect.NavigateToWebFormForExternalLoginEffect(
                                        program.authServiceUrl ?: "", program,
                                        needToClearBackStack
                                )
                        )
                )
            }
            // Add Gift Card Credentials screen
            else -> applyEffect(
                    Result2.Success(
                            Effect.NavigateToAddCardByProgramEffect(
                                    program,
                                    false,
                                    needToClearBackStack
                            )
                    )
            )
        }
    }

    /**
     * Both card results become OnCustomerCardAddedSuccessfullyEffect; unknown data and Loading
     * give null. Errors map by exception type: ServerException shows its errorDescription,
     * ConnectionException navigates back, and any other shows localizedMessage or "Unknown
     * Exception".
     */
    override fun toEffect(result: Result2<*>): Effect? {
        return when (result) {
            is Result2.Success<*> -> {
                when (val data = result.data) {
                    is Effect -> data
                    is AddCustomerCardUseCase.AddCustomerCardResult -> Effect.OnCustomerCardAddedSuccessfullyEffect(data.customerCard)
                    is GenerateCustomerCardUseCase.GenerateCustomerCardResult -> Effect.OnCustomerCardAddedSuccessfullyEffect(data.card)
                    is OnNavigateAfterCardRegistrationResult -> {
                        // For example, two programs give NavigateToPaymentCardProgramsEffect
                        // carrying both programs and the cards, while zero or one program gives
                        // DismissEffect.
                        when (data.programs.size) {
                            in 0..1 -> Effect.DismissEffect
                            else -> Effect.NavigateToPaymentCardProgramsEffect(data.programs, data.cards)
                        }
                    } // Dismiss the flow when at most one program is available
                    else -> null
                }
            }
            is Result2.Error -> when (val exception = result.exception) {
                is ServerException -> Effect.ShowErrorEffect(TextMessage.CharSequenceTextMessage(exception.errorDescription))
                is ConnectionException -> Effect.NavigateBackEffect
                else -> Effect.ShowErrorEffect(TextMessage.CharSequenceTextMessage(exception.localizedMessage ?: "Unknown Exception"))
            }
            else -> null
        }
    }

    /**
     * Loading sets isLoading and Error clears it. The card results also clear it, and
     * UpdateViewStateResult yields null. Any success data not listed here throws
     * IllegalArgumentException.
     */
    override fun toViewState(result: Result2<*>): ViewState? {
        val currentState = currentState()
        return when (result) {
            is Result2.Loading -> currentState.copy(isLoading = true)
            is Result2.Error -> currentState.copy(isLoading = false)
            is Result2.Success<*> ->
                when (val data = result.data) {
                    is UpdateViewStateResult -> null
                    is AddCustomerCardUseCase.AddCustomerCardResult -> currentState.copy(isLoading = false)
                    is GenerateCustomerCardUseCase.GenerateCustomerCardResult -> currentState.copy(isLoading = false)
                    is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                        // The customer field is filled here as a side effect, and the state is
                        // returned unchanged.
                        customer = data.customer
                        currentState()
                    }
                    is GetObservableCustomerCardsUseCase.GetObservableCustomerCardsResult -> currentState().copy(customerCards = data.cards)
                    is GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsResult -> {
                        // Handler() binds to the calling thread's Looper; after 100 ms it runs
                        // ActionRunnable with the programs, this view model and the cards, while
                        // the returned state already clears isLoading.
                        Handler().postDelayed(ActionRunnable(data.programs, this@CustomerCardsViewModel, data.cards, 4), 100)
                        currentState().copy(isLoading = false)
                    }
                    is OnNavigateAfterCardRegistrationResult -> currentState.copy(isLoading = false)
                    else -> throw IllegalArgumentException("Success is not handled for data = $data")
                }
        }
    }

    /**
     * Public and does not set flowData itself; handleEvent assigns flowData before calling it.
     */
    fun handleFlowData(flowData: CustomerCardsFlowData) {
        when (flowData) {
            is CustomerCardsFlowData.ViewCustomerCardsFlowData -> {
                // for viewing cards, first find the cards that belong to the given programs, then check the number of programs
                val copyCustomerCards = flowData.customerCards
                val validPrograms = flowData.programs
                // Keeps only cards whose program id matches one of the given programs; cards with
                // no program never match.
                val cardsBasedOnProgramsCommon = copyCustomerCards.filter { customerCard ->
                    validPrograms.any() { paymentCardProgram ->
                        //Check whether the card's program matches this program.
                        customerCard.paymentCardProgram != null && paymentCardProgram.programId == customerCard.paymentCardProgram?.programId
                    }
                }
                // For example, programs [A] with no card of A gives the No Cards view, and
                // programs [A] with a card of A opens that program's cards. Programs [A, B] open
                // the tabbed view with every card from flowData, not only the matched ones. An
                // empty program list applies no effect.
                if (cardsBasedOnProgramsCommon.isEmpty() && validPrograms.isNotEmpty() && validPrograms.size == 1) {
                    // No cards exists in this sub-program, therefore needs to show No Cards view.
                    applyEffect(Result2.Success(Effect.NavigateToNoCardsViewEffect(validPrograms.first(), true)))
                } else if (cardsBasedOnProgramsCommon.isNotEmpty() && validPrograms.size == 1) {
                    // only one program exist while Cards exist, therefore navigate to selected cards screen
                    applyEffect(Result2.Success(Effect.NavigateToCustomerCardsByProgramEffect(validPrograms.first(), true)))
                } else if (validPrograms.isNotEmpty()) {
                    // Several programs are available, show tabbed views.
                    applyEffect(Result2.Success(Effect.NavigateToPaymentCardProgramsEffect(validPrograms, flowData.customerCards)))
                }
            }
            is CustomerCardsFlowData.DirectRegisterCardsFlowData -> {
                val program = flowData.program
                when {
                    // For loyalty skip Auth portal
                    program.isElectronicLoyaltyCard ->
                        applyEffect(Result2.Success(Effect.NavigateToNoCardsViewEffect(program, true)))

                    else ->
                        navigateRegisterCard(program, true)
                }
            }
            is CustomerCardsFlowData.AddCustomerCardForResultFlowData -> {
                // The type filter and the force-reload flag come from the flow data;
                // DeletedCardStateCollector receives the results.
                val request = GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsRequest(filter = flowData.types, forceReload = flowData.isForceReload)
                launchFlowUseCase(addCardUseCase, request, DeletedCardStateCollector(this@CustomerCardsViewModel))
            }
        }
    }

    /**
     * Built by CardCollector from a GetCustomerCardsAndProgramsResult; toEffect dismisses or lists
     * programs by its program count, and toViewState only clears isLoading.
     */
    data class OnNavigateAfterCardRegistrationResult(
        val cards: List<CustomerCard>,
        val programs: List<PaymentCardProgram>
    )

    /**
     * toViewState returns null for this result instead of a new state.
     */
    data class UpdateViewStateResult(val viewState: ViewState?)
}
