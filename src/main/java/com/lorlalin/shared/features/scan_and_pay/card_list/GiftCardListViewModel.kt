/*
 * Runs the scan-and-pay card list screen: it turns customer, program, card, balance, tutorial and
 * rewards results into one ViewState plus one-shot Effects. On OnInit it starts the customer,
 * payment-program and rewards requests. When the programs arrive it stores them in
 * paymentCardPrograms and only then starts both card loads. Every card list goes through
 * filterCards, which uses the flowData set by OnInit to pick cards, may drop the template card (id
 * -1) and clears currentCard when it is no longer listed. UI events are wrapped in small result
 * classes and sent back through applyResult, so they pass through toViewState and toEffect like
 * use-case results.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import androidx.lifecycle.viewModelScope
import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.ProgramType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest
import com.lorlalin.shared.domain.usecases.GetObservableCustomerResult
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardBalancesUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableCustomerCardsUseCase
import com.lorlalin.shared.domain.usecases.rewards.GetRewardsAndOffersRequest
import com.lorlalin.shared.domain.usecases.rewards.GetRewardsAndOffersResult
import com.lorlalin.shared.domain.usecases.rewards.GetRewardsAndOffersUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.CustomerCardsOutcome
import com.lorlalin.shared.domain.usecases.scan_and_pay.DeleteGiftCardUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetCustomerCardsRequest
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetCustomerCardsUseCase
import com.lorlalin.shared.domain.usecases.tutorial.GetBooleanTutorialUseCase
import com.lorlalin.shared.domain.usecases.tutorial.SetTutorialStateUseCase
import com.lorlalin.shared.domain.usecases.tutorial.TutorialEntry
import com.lorlalin.shared.features.scan_and_pay.card_list.CardListContract.Event
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Everything is held in the constructor's use cases and settings, plus the mutable flowData and
 * paymentCardPrograms fields that filterCards and showFilters read.
 */
class GiftCardListViewModel(
    val cardsFlowUseCase: GetObservableCustomerUseCase,
    val cardListUseCase: GetCustomerCardsUseCase,
    val cardDetailsUseCase: GetCustomerCardBalancesUseCase,
    val cardLoadUseCase: GetObservableCustomerCardsUseCase,
    val paymentCardProgramsUseCase: GetClientAppPaymentCardProgramsUseCase,
    val tutorialUseCase: GetBooleanTutorialUseCase,
    val tutorialDismissUseCase: SetTutorialStateUseCase,
    val deleteCardUseCase: DeleteGiftCardUseCase,
    val rewardsUseCase: GetRewardsAndOffersUseCase,
    val appSettings: AppSettings,
) : BaseViewModel<CardListContract.Event, CardListContract.ViewState, CardListContract.Effect>(), CardListContract {

    /**
     * These wrappers carry UI-event outcomes through the same Result2 path as use-case results.
     * toEffect turns CardTransactionsResult and CardSettingsResult into navigation effects.
     * toViewState applies CardSelectedResult and UpdateAutoReloadResult to the state.
     */
    data class CardTransactionsResult(val card: CustomerCard)
    data class CardSettingsResult(val card: CustomerCard)
    data class CardSelectedResult(val card: CustomerCard)
    /**
     * isFirstTime is the negation of the stored "scan_and_pay.cards_shown" flag. When it is true,
     * toEffect emits ShowLoadingEffect.
     */
    data class TutorialLoadedResult(val isFirstTime: Boolean)
    data class UpdateAutoReloadResult(val card: CustomerCard)

    /**
     * Falls back to a default ViewState while viewState holds no value. canAutoReload(null) is
     * true whenever the explanation URL is non-blank, because a null card passes the card check.
     */
    val state: CardListContract.ViewState
        get() = viewState.value ?: CardListContract.ViewState(
            showProgramExplanation = canAutoReload(null)
        )

    /**
     * Set only by OnInit. When it is null, filterCards uses its last branch, the loyalty filter.
     */
    var flowData: ScanAndPayFragment.ScanAndPayFlowData? = null

    override fun handleEvent(event: CardListContract.Event) {
        when (event) {
            is CardListContract.Event.OnInit -> {
                flowData = event.flowData
                // Its GetObservableCustomerResult is handled in toViewState, where it sets the
                // terms-and-conditions banner flag.
                launchFlowUseCase(cardsFlowUseCase, GetObservableCustomerRequest, ModelActionCollector(this))
                // The programs result is what starts the card loads in toViewState. On this path
                // paymentCardPrograms is therefore set before any card list reaches filterCards.
                launchFlowUseCase(
                    paymentCardProgramsUseCase,
                    GetClientAppPaymentCardProgramsUseCase.GetClientAppPaymentCardProgramsRequest(),
                    EventForwarder(this)
                )
                // The rewards result fills rewardsAndOffers. ShowOfferDetailsEvent searches that
                // field, so it does nothing until this request succeeds.
                launchFlowUseCase(rewardsUseCase, GetRewardsAndOffersRequest(0))
            }

            is CardListContract.Event.Refresh -> {
                launchCardFlow(event.card)
            }

            CardListContract.Event.OnBackPressedEvent -> {
                // Writes the same tutorial key that filterCards reads. After this runs,
                // TutorialLoadedResult reports false and no ShowLoadingEffect follows.
                viewModelScope.launch {
                    tutorialDismissUseCase(
                        SetTutorialStateUseCase.SetTutorialStateRequest(
                            TutorialEntry.BooleanEntry(
                                "scan_and_pay.cards_shown",
                                true
                            )
                        )
                    )
                }
            }

            is CardListContract.Event.CardTransactionsClicked -> {
                applyResult(Result2.Success(CardTransactionsResult(event.card)))
            }

            is CardListContract.Event.MenuClicked -> {
                val card = event.card
                // Only GIFT, LOYALTY_AND_GIFT and LOYALTY cards open settings. A click on any
                // other card type is ignored.
                if (card.cardType == CardType.GIFT || card.cardType == CardType.LOYALTY_AND_GIFT || card.cardType == CardType.LOYALTY) {
                    applyResult(Result2.Success(CardSettingsResult(card)))
                }
            }

            is CardListContract.Event.SelectCurrentCard -> {
                // make sure that the card exists
                val card = state.cards.find { c -> c.id == event.card.id }
                // A card that filtering has removed from the current list cannot become current;
                // the event is dropped.
                if (card != null) {
                    applyResult(Result2.Success(CardSelectedResult(event.card)))
                }
            }

            is CardListContract.Event.CardClicked -> {
                // Clicks on non-template cards produce nothing here.
                if (event.card.isTemplate) {
                    // Cards that are templates are just used for card purchase
                    showFilters()
                }
            }

            Event.OnRetryEvent -> {
                // With a null or blank URL from settings this event has no effect.
                val url = loyaltyProgramExplanationUrl
                if (!url.isNullOrBlank()) {
                    applyEffect(Result2.Success(CardListContract.Effect.ShowLoyaltyProgramExplanationEffect(url)))
                }
            }

            CardListContract.Event.OnRefreshRequestedEvent -> {
                showFilters()
            }

            Event.OnResumeEvent -> {
                // Runs only when the current card has an id. A DeleteGiftCardResult makes
                // toViewState call launchCardFlow(null), which reloads the whole card list.
                state.currentCard?.id?.let { id ->
                    viewModelScope.launch {
                        launchFlowUseCase(
                            deleteCardUseCase,
                            id,
                            object : FlowCollector<Result2<*>> {
                                override suspend fun emit(value: Result2<*>) {
                                    applyResult(value)
                                }
                            }
                        )
                    }
                }
            }

            is CardListContract.Event.AutoReloadStateChangedEvent -> {
                // Update the card
                val card = state.currentCard
                // Events for a card other than the current one are ignored, so a late event for a
                // card that is no longer current cannot overwrite it.
                if (card != null && card.id == event.cardId) {

                    val updatedCard = card.copy(
                        autoReloadEnabled = event.isEnabled,
                        autoReloadBalanceThreshold = event.balanceThreshold,
                        autoReloadAmount = event.reloadAmount,
                        vaultID = event.vaultId
                    )
                    // The image is carried over explicitly, in addition to the fields passed to
                    // copy, so the updated card keeps the current card's image.
                    updatedCard.image = card.image

                    applyResult(Result2.Success(UpdateAutoReloadResult(updatedCard)))
                }
            }

            is Event.ShowOfferDetailsEvent -> {
                val item = event.item

                val rewards = state.rewardsAndOffers
                if (rewards != null) {
                    // Rewards are matched by their discount id and offers by their own id. An item
                    // with no match produces no effect.
                    if (item is GiftCardListDetailViewImpl.ListItem.RewardItem) {
                        val reward = rewards.rewards.find { reward ->
                            item.id == reward.discount?.id
                        }
                        if (reward != null) {
                            applyEffect(
                                Result2.Success(CardListContract.Effect.ShowRewardsDetailsEffect(reward))
                            )
                        }
                    } else if (item is GiftCardListDetailViewImpl.ListItem.OfferItem) {
                        val offer = rewards.offers.find { offer ->
                            item.id == offer.id
                        }
                        if (offer != null) {
                            applyEffect(
                                Result2.Success(CardListContract.Effect.ShowOfferDetailsEffect(offer))
                            )
                        }
                    }
                }
            }
        }
    }

    fun showFilters() {
        val state = state
        val cards = state.cards
        // Before the programs result arrives, the programs are taken from the cards themselves.
        // Cards without a program, such as the template, are dropped by mapNotNull, and duplicates
        // are kept: cards on programs A, A and B give [A, A, B].
        val programs = paymentCardPrograms ?: cards.mapNotNull { it.paymentCardProgram }
        applyEffect(Result2.Success(CardListContract.Effect.AddCardEffect(programs, cards)))
    }

    /**
     * Returns the new state without applying it; toViewState returns it. As a side effect, every
     * call with at least one non-template card starts another tutorial-flag read. That read comes
     * back as TutorialLoadedResult.
     */
    fun filterCards(cards: List<CustomerCard>): CardListContract.ViewState {
        // Check to see need to show the banner or not
        if (cards.any { !it.isTemplate }) {
            // Need to show the banner
            viewModelScope.launch {
                tutorialUseCase(GetBooleanTutorialUseCase.GetBooleanTutorialRequest("scan_and_pay.cards_shown"))
                    .mapSuccess { result: GetBooleanTutorialUseCase.GetBooleanTutorialResult ->
                        TutorialLoadedResult(!result.entry.value)
                    }
                    .collect(object : FlowCollector<Result2<*>> {
                        override suspend fun emit(value: Result2<*>) {
                            applyResult(value)
                        }
                    })
            }

        }
        var state = state
        // Based on the flow data we want to filter the cards differently
        val filteredCards = when (val data = flowData) {
            is ScanAndPayFragment.ScanAndPayFlowData.FilterByProgramFlowData -> {
                val program = data.program
                // Keeps the cards of the chosen program plus the template. Example: cards 10
                // (program 5), 11 (program 7) and -1, with program 5, give [10, -1]. If program 5
                // is single-card, the result is [10]. With no program-5 card the template stays
                // even for a single-card program.
                var filteredCards =
                    cards.filter { it.paymentCardProgram?.programId == program.programId || it.id == -1 }

                // if the filtered list has the filter card and the program is a single card program then remove the template card
                if (filteredCards.any { it.paymentCardProgram?.programId == program.programId } && program.isSingleLoyaltyCardFlag) {
                    filteredCards = filteredCards.filter { it.id != -1 }
                }
                filteredCards
            }

            is ScanAndPayFragment.ScanAndPayFlowData.FirstAvailableProgramFlowData -> {
                // Keeps every card linked to any program, plus the template.
                cards.filter { it.paymentCardProgram != null || it.id == -1 }
            }

            is ScanAndPayFragment.ScanAndPayFlowData.OnlyGiftCardsFlowData -> {
                // show both gift cards and loyalty gift cards but not loyalty cards
                val giftPrograms =
                    paymentCardPrograms?.filter { it.programType == ProgramType.Gift || it.programType == ProgramType.LoyaltyAndGift }
                // The template card is built with CardType.GIFT, so it passes this type filter
                // without an id check.
                var filteredCards =
                    cards.filter { it.cardType == CardType.GIFT || it.cardType == CardType.LOYALTY_AND_GIFT }

                // Hide the new card button if all the programs are single gift cards and there is a gift card for each program
                val hideTemplateCard = giftPrograms?.all { p -> p.isSingleLoyaltyCardFlag } == true
                            && giftPrograms.all { p -> filteredCards.any { c -> c.paymentCardProgram?.programId == p.programId} }

                if (hideTemplateCard) {
                    filteredCards = filteredCards.filter { it.id != -1 }
                }

                filteredCards
            }

            else -> {
                // any loyalty card show loyalty cards or loyalty gift cards
                val loyaltyPrograms =
                    paymentCardPrograms?.filter { it.programType == ProgramType.Loyalty || it.programType == ProgramType.LoyaltyAndGift }
                // Keeps the loyalty cards, which covers loyalty and loyalty-gift cards, and the template.
                var filteredCards = cards.filter { c -> c.isLoyalty() || c.id == -1 }

                // Hide the new card button if all the programs are single loyalty cards and there is a loyalty card for each program
                val hideTemplateCard = loyaltyPrograms?.all { p -> p.isSingleLoyaltyCardFlag } == true
                            && loyaltyPrograms.all { p -> filteredCards.any { c -> c.paymentCardProgram?.programId == p.programId} }

                if (hideTemplateCard) {
                    filteredCards = filteredCards.filter { it.id != -1 }
                }

                filteredCards
            }
        }

        val currentCard = state.currentCard
        // The current card survives only if its id is still in the filtered list. Otherwise it
        // becomes null, and showProgramExplanation is then recomputed for no card.
        val resultCard = if (currentCard != null) {
            filteredCards.find { it.id == currentCard.id }
        } else {
            null
        }

        // hasCardActions can be true only in the gift-cards flow. Every other flow sets it to
        // false.
        state = state.copy(
            isLoading = false,
            cards = filteredCards,
            currentCard = resultCard,
            showProgramExplanation = canAutoReload(resultCard),
            hasCardActions = (flowData as? ScanAndPayFragment.ScanAndPayFlowData.OnlyGiftCardsFlowData)?.hasCardActions == true
        )
        return state
    }

    override fun toViewState(result: Result2<*>): CardListContract.ViewState {
        // Each branch updates a copy of the current state. Branches that match nothing visible
        // still clear the loader.
        var state = state
        when (result) {
            is Result2.Success<*> -> {
                when (val data = result.data) {
                    is GetObservableCustomerResult -> {
                        val customer = data.customer
                        // The banner shows only when the customer's terms flag is false and the
                        // loyalty settings enable terms.
                        val showLoyaltyTermsAndConditionsBanner =
                            !customer.termsAndConditionsFlag && appSettings.loyaltySettings.termsAndConditionsEnabled
                        state = state.copy(showLoyaltyTermsAndConditionsBanner = showLoyaltyTermsAndConditionsBanner)
                    }

                    is CustomerCardsOutcome.CustomerCardsResult -> {
                        // Unlike the observable cards result, no template card is appended to this
                        // list: the template that the state holds is kept, so the "add card" page
                        // does not depend on which of the two card results comes last.
                        state = filterCards(data.cards + state.cards.filter { it.id == -1 })
                    }

                    is GetObservableCustomerCardsUseCase.GetObservableCustomerCardsResult -> {
                        var cards = data.cards
                        // The template card is added only when the setting is on. Its id of -1 is
                        // what filterCards uses to keep or drop it, and what the
                        // CustomerCardsResult branch carries across.
                        if (appSettings.scanAndPaySettings.showTemplateCard) {
                            // Append the template card used to add a new card
                            val card = CustomerCard(
                                -1, "", false, -1.0, -1.0, -1, CardType.GIFT, false, null,
                                -1.0, -1.0, true, "", ""
                            )
                            cards = cards + card
                        }
                        state = filterCards(cards)
                    }

                    is GetClientAppPaymentCardProgramsUseCase.GetClientAppPaymentCardProgramsResult -> {
                        // Save the available programs
                        paymentCardPrograms = data.programs

                        // Load the cards data
                        launchFlowUseCase(
                            cardLoadUseCase,
                            GetObservableCustomerCardsUseCase.GetObservableCustomerCardsRequest,
                            ModelActionCollector2(this)
                        )

                        // A second card load alongside the observable one, requested with false
                        // where launchCardFlow(null) uses true. Its CustomerCardsResult also goes
                        // through filterCards.
                        viewModelScope.launch {
                            cardListUseCase(GetCustomerCardsRequest(false)).collect(object : FlowCollector<Result2<*>> {
                                override suspend fun emit(value: Result2<*>) {
                                    applyResult(value)
                                }
                            })
                        }
                        // This branch leaves the view state as it is. Loading state changes when
                        // the card results arrive.
                        state = this.state
                    }

                    is CardSelectedResult -> {
                        // The explanation flag is recomputed for the newly selected card.
                        state = state.copy(
                            currentCard = data.card,
                            showProgramExplanation = canAutoReload(data.card)
                        )
                    }

                    is GetCustomerCardBalancesUseCase.GetCustomerCardBalancesResult -> {
                        // Just turn off loader
                        state = state.copy(isLoading = false)
                    }

                    is DeleteGiftCardUseCase.DeleteGiftCardResult -> {
                        // refresh the cards list
                        launchCardFlow(null)
                    }

                    is UpdateAutoReloadResult -> {
                        state = state.copy(
                            currentCard = data.card,
                            showProgramExplanation = canAutoReload(data.card)
                        )
                    }

                    is GetRewardsAndOffersResult -> {
                        // This is the only place rewardsAndOffers is set.
                        state = state.copy(isLoading = false, rewardsAndOffers = data.rewardsAndOffers)
                    }

                    else -> {
                        // Local results with no state meaning land here, including
                        // CardTransactionsResult, CardSettingsResult and TutorialLoadedResult, and
                        // they only clear the loader.
                        state = state.copy(isLoading = false)
                    }
                }
            }

            // Every use-case Loading emission turns the loader on, whichever request it came from.
            Result2.Loading -> {
                // Set loading indicator
                state = state.copy(isLoading = true)
            }

            is Result2.Error -> {
                // turn off loader
                state = state.copy(isLoading = false)
            }
        }
        return state
    }

    override fun toEffect(result: Result2<*>): CardListContract.Effect? {
        return when (result) {
            is Result2.Error -> {
                // A ConnectionException from any request closes the screen. Other errors show
                // their localized message, or "Unknown error" when that is null.
                if (result.exception is ConnectionException)
                    CardListContract.Effect.NavigateBackEffect
                else
                    CardListContract.Effect.ErrorEffect(result.exception.localizedMessage ?: "Unknown error")
            }

            Result2.Loading -> {
                null
            }

            is Result2.Success<*> -> {
                // Success data that is already an Effect is passed through unchanged.
                when (val data = result.data) {
                    is CardSettingsResult -> {
                        CardListContract.Effect.OpenCardSettingsEffect(data.card)
                    }

                    is CardTransactionsResult -> {
                        CardListContract.Effect.OpenCardTransactionsEffect(data.card)
                    }

                    is CardListContract.Effect -> data

                    is TutorialLoadedResult -> {
                        // The effect is only sent when the tutorial flag had not been set.
                        // Otherwise nothing is emitted.
                        if (data.isFirstTime) {
                            CardListContract.Effect.ShowLoadingEffect
                        } else {
                            null
                        }
                    }

                    else -> {
                        null
                    }
                }
            }
        }
    }

    /**
     * With no card, this reloads the full list, and its CustomerCardsResult is refiltered in
     * toViewState. With a card, it requests only that card's balances, and the result just turns
     * off the loader.
     */
    fun launchCardFlow(currentCard: CustomerCard?) {
        if (currentCard == null) {
            val getCardsRequest = GetCustomerCardsRequest(true)
            viewModelScope.launch {
                cardListUseCase(getCardsRequest).collect(object : FlowCollector<Result2<*>> {
                    override suspend fun emit(value: Result2<*>) {
                        applyResult(value)
                    }
                })
            }
        } else {
            launchFlowUseCase(
                cardDetailsUseCase,
                GetCustomerCardBalancesUseCase.GetCustomerCardBalancesRequest(currentCard),
                ModelActionCollector3(this)
            )
        }
    }

    /**
     * Read from settings on first access and cached for the view model's lifetime, so later
     * settings changes are not seen. NONE mode does no locking.
     */
    val loyaltyProgramExplanationUrl: String? by lazy(LazyThreadSafetyMode.NONE) {
        appSettings.scanAndPaySettings.loyaltyProgramExplanationUrl
    }

    /**
     * Example: with a blank URL this is false for any card. With a URL set, a null card gives true
     * and a card whose isLoyalty() is false gives false.
     */
    fun canAutoReload(card: CustomerCard?): Boolean {
        val auxProgramExplained: String? = loyaltyProgramExplanationUrl
        return (!auxProgramExplained.isNullOrBlank()) && (card == null || card.isLoyalty())
    }

    /**
     * Null until the programs result arrives. While it is null, showFilters falls back to the
     * cards' own programs and filterCards never hides the template.
     */
    var paymentCardPrograms: List<PaymentCardProgram>? = null
}
