/*
 * Runs the card settings screen: each event in handleEvent becomes a Result2 passed to
 * applyResult, and toViewState and toEffect turn that result into the next ViewState and an
 * optional one-shot Effect, keyed by the nested result types. The init block subscribes to the
 * basket so redeemedPoints follows it. initialize stores cardId, replaces the card lookup flow
 * whose CardLookupCollector reports back through applyEffect and applyResult, and then publishes
 * InitializeResult. Most events do nothing until some card is in the state.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import androidx.lifecycle.viewModelScope
import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketResult
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableCustomerCardsUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.DeleteGiftCardUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.unboxOrZero
import java.util.UUID
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.launch

class CardSettingsViewModel(
    val scanAndPayUseCase: DeleteGiftCardUseCase,
    private val cardsUseCase: GetObservableCustomerCardsUseCase,
    private val loadCardsUseCase: GetCustomerCardsUseCase,
    subscribeBasketUseCase: SubscribeBasketUseCase,
    private val appSetting: AppSettings,
) : BaseViewModel<CardSettingsContract.Event, CardSettingsContract.ViewState, CardSettingsContract.Effect>(),
    CardSettingsContract {

    /**
     * Written only by initialize and read by CardLookupCollector to choose a card from each list
     * emission. It is null before the first initialize.
     */
    var cardId: Int? = null
    /**
     * Keeps the running card lookup, so the next initialize can cancel it before starting a new
     * one. Without this, two lookups would feed results at once.
     */
    private var cardFlowJob: Job? = null

    init {
        // Each basket that the repository emits sets redeemedPoints (SubscribeBasketResult).
        launchFlowUseCase(subscribeBasketUseCase, BasketUseCaseHolder)
    }

    /**
     * State-only results such as InitializeResult and UpdateCardResult map to null here. Payloads
     * that are already an Effect, such as the LonelyCardActionEffect from CardLookupCollector,
     * pass through as they are.
     */
    override fun toEffect(result: Result2<*>): CardSettingsContract.Effect? {
        val res = when (result) {
            is Result2.Success<*> -> when (val data = result.data) {
                is DeleteClickedResult -> CardSettingsContract.Effect.ShowDeleteConfirmationEffect(data.card)
                is CloseResult -> CardSettingsContract.Effect.CloseEffect(data.cardChanged)
                is DeleteGiftCardUseCase.DeleteGiftCardResult -> CardSettingsContract.Effect.CloseEffect(true)
                is GotoCardHistoryResult -> CardSettingsContract.Effect.GotoCardHistoryEffect(data.card)
                is GotoLoadMoneyResult -> CardSettingsContract.Effect.GotoLoadMoneyEffect(data.card)
                is GotoTransferMoneyResult -> CardSettingsContract.Effect.GotoTransferMoneyEffect(data.card)
                is GotoSetupAutoReloadResult -> CardSettingsContract.Effect.GotoSetupAutoReloadEffect(data.card)
                is CardSettingsContract.Effect -> data
                else -> null
            }

            is Result2.Error -> if (result.exception is ConnectionException) {
                // A connection failure opens the card details effect instead of an error message.
                // Other errors show their localized message, or "Unknown error" when there is
                // none.
                CardSettingsContract.Effect.ShowCardDetailsEffect
            } else CardSettingsContract.Effect.ErrorEffect(
                result.exception.localizedMessage ?: "Unknown error"
            )

            is Result2.Loading -> null
        }
        return res
    }

    /**
     * Each branch copies currentState(). Any Error clears isLoading, Loading sets it, and
     * unrecognised success payloads leave the state as it is.
     */
    override fun toViewState(result: Result2<*>): CardSettingsContract.ViewState {
        val state = currentState()
        return when (result) {
            is Result2.Success<*> -> when (val data = result.data) {
                is InitializeResult -> {
                    val card = data.card
                    // A null invokedSource does not count as scan and pay. For example, a program
                    // with isSupportBarcodesFlag true and source null shows the barcode, while the
                    // same card opened from scan and pay hides it.
                    state.copy(
                        isLoading = false,
                        card = card,
                        // barcode stays hidden when opened from scan and pay
                        isBarCodeVisible = card.paymentCardProgram?.isSupportBarcodesFlag == true && data.invokedSource != GiftCardDetailsInvokedSource.ScanAndPayInvokedSource
                    )
                }

                is DeleteGiftCardUseCase.DeleteGiftCardResult -> state.copy(
                    isLoading = false
                )

                is UpdateCardResult -> state.copy(
                    card = data.card,
                    edited = true
                ).also { it.uuid = UUID.randomUUID().toString() }

                is UpdateAutoReloadResult -> state.copy(
                    card = data.card,
                    edited = true
                ).also { it.uuid = UUID.randomUUID().toString() }

                is SubscribeBasketResult -> state.copy(
                    redeemedPoints = data.basket?.total.unboxOrZero()
                )

                is GetCustomerCardsUseCase.GetCustomerCardsResult -> {
                    // Reached when ShowLoyaltyCardEvent had no card. The first loyalty card in the
                    // list is shown, and with none the screen closes with cardChanged false.
                    val card = data.cards.firstOrNull { it.isLoyalty() }
                    if (card != null) {
                        initialize(card, null)
                    } else {
                        applyResult(Result2.Success(CloseResult(false)))
                    }
                    // currentState() is read again instead of the earlier snapshot, so this copy
                    // builds on whatever state the nested initialize or close call has already
                    // stored.
                    currentState().copy(isLoading = false)
                }

                else -> state
            }

            is Result2.Error -> state.copy(isLoading = false)
            is Result2.Loading -> state.copy(isLoading = true)
        }
    }

    /**
     * Falls back to a default ViewState before any state has been published.
     */
    fun currentState(): CardSettingsContract.ViewState {
        return viewState.value ?: CardSettingsContract.ViewState()
    }

    /**
     * The order matters. cardId is set before the lookup starts, so the collector matches the new
     * card. The old job is cancelled first, so results for the previous card stop.
     * InitializeResult comes last.
     */
    fun initialize(card: CustomerCard, source: GiftCardDetailsInvokedSource?) {
        this.cardId = card.id
        if (card.isLoyalty()) {
            appSetting.loyaltySettings.markLoyaltyCardSeen()
        }

        cardFlowJob?.cancel()
        cardFlowJob = viewModelScope.launchCancellableFlowUseCase(
            cardsUseCase,
            GetObservableCustomerCardsUseCase.GetObservableCustomerCardsRequest,
            CardLookupCollector(this)
        )

        applyResult(Result2.Success(InitializeResult(card, source)))
    }

    override fun handleEvent(event: CardSettingsContract.Event) {
        when (event) {
            is CardSettingsContract.Event.ShowLoyaltyCardEvent -> {
                val card = event.card
                // Without a card, all customer cards are loaded, and the results are forwarded to
                // the GetCustomerCardsResult branch of toViewState, which picks the card to show.
                if (card == null) {
                    viewModelScope.launchFlowUseCase(
                        loadCardsUseCase,
                        GetCustomerCardsUseCase.GetCustomerCardsRequest(),
                        ResultForwardCollector(this)
                    )
                } else initialize(card, null)
            }

            is CardSettingsContract.Event.ViewCreatedEvent -> initialize(
                event.card,
                event.invokedSource
            )

            is CardSettingsContract.Event.BackClickedEvent -> {
                val state = currentState()
                // Back is ignored while loading. The edited flag tells the caller whether the card
                // changed.
                if (!state.isLoading) applyResult(Result2.Success(CloseResult(state.edited)))
            }

            is CardSettingsContract.Event.DeleteConfirmedEvent -> {
                val id = currentState().card?.id
                // Nothing happens if no card is loaded. Otherwise the delete runs in
                // viewModelScope.
                if (id != null) viewModelScope.launch { onDeleteCardConfirmed(id) }
            }

            is CardSettingsContract.Event.EditClickedEvent -> {
                val state = currentState()
                if (!state.isLoading) {
                    // This maps to DeleteClickedResult, which toEffect turns into
                    // ShowDeleteConfirmationEffect.
                    state.card?.let { applyResult(Result2.Success(DeleteClickedResult(it))) }
                }
            }

            is CardSettingsContract.Event.CardLoadedEvent -> {
                val source = currentState().card
                // Only a loaded card with the same id as the shown card replaces it.
                if (source != null && event.card.id == source.id) {
                    applyResult(Result2.Success(UpdateCardResult(event.card)))
                }
            }

            is CardSettingsContract.Event.AutoReloadStateChangedEvent -> currentState().card?.let { card ->
                if (card.id == event.cardId) {
                    val updated = card.copy(
                        autoReloadEnabled = event.isEnabled,
                        autoReloadBalanceThreshold = event.balanceThreshold,
                        autoReloadAmount = event.reloadAmount,
                        vaultID = event.vaultId
                    )
                    // image is assigned after copy(), so the updated card keeps the current card's
                    // image.
                    updated.image = card.image
                    applyResult(Result2.Success(UpdateAutoReloadResult(updated)))
                }
            }

            is CardSettingsContract.Event.RefreshRequestedEvent -> {
                // Opens the card history for the current card.
                currentState().card?.let { applyResult(Result2.Success(GotoCardHistoryResult(it))) }
            }

            is CardSettingsContract.Event.DeleteCancelledEvent -> {
                // Opens load money for the current card.
                currentState().card?.let { applyResult(Result2.Success(GotoLoadMoneyResult(it))) }
            }

            is CardSettingsContract.Event.AutoReloadToggledEvent -> {
                currentState().card?.let { card ->
                    if (appSetting.scanAndPaySettings.isTransferMoneyDisabled().not()) {
                        applyResult(Result2.Success(GotoTransferMoneyResult(card)))
                    } else {
                        val exception =
                            Exception(appSetting.scanAndPaySettings.getTransferMoneyDisabledInfo()?.message ?: "")
                        applyResult(Result2.Error(exception))
                    }
                }
            }

            is CardSettingsContract.Event.CardActionsClickedEvent -> {
                // Opens the auto reload setup for the current card.
                currentState().card?.let { card ->
                    applyResult(Result2.Success(GotoSetupAutoReloadResult(card))
                    )
                }
            }

            is CardSettingsContract.Event.ScreenOpenedEvent -> {

            }
        }
    }

    /**
     * Each nested data class is a Success payload that toEffect or toViewState recognise by type.
     * Adding one needs a branch there, or it is dropped.
     */
    data class InitializeResult(val card: CustomerCard, val invokedSource: GiftCardDetailsInvokedSource?)
    data class DeleteClickedResult(val card: CustomerCard)
    data class CloseResult(val cardChanged: Boolean)
    data class UpdateCardResult(val card: CustomerCard)
    data class UpdateAutoReloadResult(val card: CustomerCard)
    data class GotoTransferMoneyResult(val card: CustomerCard)
    data class GotoCardHistoryResult(val card: CustomerCard)
    data class GotoLoadMoneyResult(val card: CustomerCard)
    data class GotoSetupAutoReloadResult(val card: CustomerCard)
}

/**
 * Lets code refer to this view model by the gift card name as well.
 */
typealias EditGiftCardViewModel = CardSettingsViewModel

// The view model's use-case launches in the form it calls them on its scope; the card lookup
// returns its job so that a later card can cancel it.
fun <P, R> CoroutineScope.launchCancellableFlowUseCase(useCase: FlowUseCase<P, R>, request: P, collector: FlowCollector<Result2<R>>): Job =
    launch { useCase(request).cancellable().collect(collector) }

/**
 * Unlike launchCancellableFlowUseCase, this adds no cancellable() step, and the caller in
 * handleEvent does not keep the Job, so a load cannot be cancelled early and ends only with the
 * scope.
 */
fun <P, R> CoroutineScope.launchFlowUseCase(useCase: FlowUseCase<P, R>, request: P, collector: FlowCollector<Result2<R>>): Job =
    launch { useCase(request).collect(collector) }
