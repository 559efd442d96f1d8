/*
 * Runs the edit screen for one stored payment method. handleEvent turns UI events into Result2
 * values and passes them to applyResult, and the overridden toViewState and toEffect map each
 * result to the next ViewState and an optional one-shot effect. For gift cards the customer's
 * cards are also loaded, and the matching CustomerCard decides the delete flag and enables the
 * add-money and auto-reload dialogs. Use-case results from loadCustomerCard and the two collector
 * classes go through the same applyResult path as local results. Handlers read currentState() when
 * they run instead of taking a snapshot.
 */
package com.lorlalin.shared.features.payments.edit

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.CardAction
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentBalance
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.DeleteCreditCardUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.CustomerCardsOutcome
import com.lorlalin.shared.domain.usecases.scan_and_pay.DeleteGiftCardUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetCustomerCardsRequest
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetCustomerCardsUseCase
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.FeatureEffect
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.FeatureEvent
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.FeatureEvent.AddMoneyClickedEvent
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.FeatureEvent.AutoReloadClickedEvent
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.FeatureEvent.AutoReloadSettingChangedEvent
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.FeatureEvent.BackPressedEvent
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.FeatureEvent.CardBalanceChangedEvent
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.FeatureEvent.DeleteConfirmedEvent
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.FeatureEvent.SaveClickedEvent
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.FeatureEvent.ViewCreatedEvent
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.ViewState
import com.lorlalin.shared.features.scan_and_pay.auto_reload.SetupAutoReloadResult
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.launch
import app.api2.Result2

class EditPaymentMethodViewModel(
    val creditUseCase: DeleteCreditCardUseCase,
    val giftCardUseCase: DeleteGiftCardUseCase,
    val scanAndPayUseCase: GetCustomerCardsUseCase,
    val appSettings: AppSettings,
) : BaseViewModel<EditPaymentMethodFeature.FeatureEvent, EditPaymentMethodFeature.ViewState, EditPaymentMethodFeature.FeatureEffect>(), EditPaymentMethodFeature {

    /**
     * Every branch ignores the event, starts a use case, or wraps the event in a result for
     * applyResult; no branch writes the state directly.
     */
    override fun handleEvent(event: FeatureEvent) {
        when (event) {
            is ViewCreatedEvent -> {
                // The method is stored first so deleteEnabled is computed right away; for a gift
                // card it uses the app setting while no customer card with actions is in state.
                applyResult(Result2.Success(SetPaymentMethodResult(event.paymentMethod)))
                // Only gift cards load the customer card, and its arrival re-applies the method so
                // deleteEnabled is recomputed from the card.
                if (event.paymentMethod.paymentMethodType == PaymentMethodType.GiftCard) {
                    loadCustomerCard()
                }
            }

            SaveClickedEvent -> {
                val state = currentState()
                // Ignored while loading or before a method is set; otherwise it only asks the UI
                // for a delete confirmation through ShowDeleteConfirmationEffect.
                if (state.isLoading) return
                val target = state.paymentMethod ?: return

                applyResult(Result2.Success(DeleteClickedResult(target)))
            }

            AddMoneyClickedEvent -> {
                // Starts the delete use case that matches the method's type, keyed by its cardId;
                // gift cards pass the raw id and credit cards wrap it in a request. Other types
                // only log a warning and start nothing.
                val target = currentState().paymentMethod ?: return
                val paymentMethodType = target.paymentMethodType
                val paymentMethodCardNumber = target.cardId
                when (paymentMethodType) {
                    PaymentMethodType.GiftCard -> {
                        launchFlowUseCase(giftCardUseCase, paymentMethodCardNumber, ResultCollector(this))
                    }

                    PaymentMethodType.Credit -> {
                        launchFlowUseCase(
                            creditUseCase,
                            DeleteCreditCardUseCase.DeleteCreditCardRequest(paymentMethodCardNumber),
                            StateResultCollector(this)
                        )
                    }

                    else -> timber.log.Timber.Forest.w("Unsupported payment method type: $paymentMethodType")
                }
            }

            DeleteConfirmedEvent -> {
                val state = currentState()
                // Closes the screen, and CloseEffect tells the caller whether anything was edited,
                // for example by a balance change or a credit card delete.
                if (state.isLoading) return
                applyResult(Result2.Success(CloseResult(state.edited)))
            }

            BackPressedEvent -> {
                // This branch and AutoReloadClickedEvent do nothing until a customer card is in
                // state.
                val customerCard = currentState().customerCard ?: return
                applyResult(Result2.Success(GotoAddMoneyResult(customerCard)))
            }

            is CardBalanceChangedEvent -> applyResult(
                Result2.Success(
                    CardBalanceChangedResult(
                        event.cardId,
                        event.newTotalAmount
                    )
                )
            )

            AutoReloadClickedEvent -> {
                val customerCard = currentState().customerCard ?: return
                applyResult(Result2.Success(GotoSetupAutoReloadResult(customerCard)))
            }

            is AutoReloadSettingChangedEvent -> applyResult(
                Result2.Success(
                    AutoReloadSettingResult(
                        event.autoReload
                    )
                )
            )
        }
    }

    private fun loadCustomerCard() {
        viewModelScope.launch {
            // Every emitted Result2, including Loading and Error, goes through applyResult, so the
            // loading flag and any error effect follow the request.
            scanAndPayUseCase(GetCustomerCardsRequest(false)).collect { applyResult(it) }
        }
    }

    /**
     * Returns null when a result only changes state; Loading and any unlisted Success payload give
     * no effect.
     */
    override fun toEffect(result: Result2<*>): EditPaymentMethodFeature.FeatureEffect? {
        if (result is Result2.Success<*>) {
            when (val data = result.data) {
                is DeleteClickedResult -> {
                    return FeatureEffect.ShowDeleteConfirmationEffect(data.paymentMethod)
                }

                is GotoAddMoneyResult -> {
                    return FeatureEffect.ShowAddMoneyDialogEffect(data.card)
                }

                is GotoSetupAutoReloadResult -> {
                    return FeatureEffect.ShowSetupAutoReloadDialogEffect(data.card)
                }

                is CloseResult -> {
                    return FeatureEffect.CloseEffect(data.paymentMethodsChanged)
                }

                is DeleteCreditCardUseCase.DeleteCreditCardResult -> {
                    // A finished delete of either card type closes the screen and reports a
                    // change.
                    return FeatureEffect.CloseEffect(true)
                }

                is DeleteGiftCardUseCase.DeleteGiftCardResult -> {
                    return FeatureEffect.CloseEffect(true)
                }

                else -> {

                }
            }
        } else if (result is Result2.Error) {
            val exception = result.exception
            // A ServerException shows the server's description, a ConnectionException navigates
            // back, and any other exception shows its message or a fixed fallback text.
            return when (exception) {
                is ServerException -> {
                    FeatureEffect.ErrorEffect(exception.errorDescription)
                }

                is ConnectionException -> {
                    FeatureEffect.NavigateBackEffect
                }

                else -> {
                    FeatureEffect.ErrorEffect(exception.localizedMessage ?: "Unknown Exception")
                }
            }
        }
        return null
    }

    /**
     * Starts from the current state with isLoading cleared, so every result except Loading ends a
     * loading phase, and an Error returns this cleared copy. Branches that re-read currentState()
     * keep isLoading as it was stored.
     */
    override fun toViewState(result: Result2<*>): ViewState {
        var state = currentState().copy(isLoading = false)

        if (result is Result2.Loading) {
            return state.copy(isLoading = true)
        }

        if (result !is Result2.Success<*>) return state

        // Success data of any type not listed here throws through error(), so each new result
        // class needs its own branch.
        when (val data: Any? = result.data) {
            is SetPaymentMethodResult -> {
                val paymentMethod = data.paymentMethod
                // For a gift card with a loaded action list, an action list containing DELETE
                // gives true and an empty list gives false. A missing card, program or list falls
                // back to appSettings. Credit is always deletable, and every other type never is.
                val deleteEnabled = when (paymentMethod.paymentMethodType) {
                    PaymentMethodType.GiftCard -> {
                        state.customerCard?.paymentCardProgram?.paymentCardActions
                            ?.any { it.actionName == CardAction.DELETE }
                            ?: appSettings.isGiftCardDeleteEnabled()
                    }

                    PaymentMethodType.Credit -> {
                        true
                    }

                    else -> false
                }

                state = state.copy(paymentMethod = paymentMethod, deleteEnabled = deleteEnabled)
            }

            is CustomerCardsOutcome.CustomerCardsResult -> {
                // Works from the stored state, not the loading-cleared copy, and changes nothing
                // if no method is set yet.
                state = currentState()
                state.paymentMethod?.let { paymentMethod ->
                    val nCustomerCard =
                        data.cards.filter { it.id != -1 }.firstOrNull { it.id == paymentMethod.cardId }
                    state = state.copy(
                        customerCard = nCustomerCard,
                        isLoading = false
                    )
                    // The card is stored first and the method re-applied after it, so
                    // deleteEnabled is recomputed from the card's actions; both steps go back
                    // through applyResult.
                    applyResult(Result2.Success(UpdateStateResult(state)))
                    applyResult(Result2.Success(SetPaymentMethodResult(paymentMethod)))
                    // Returns what the nested calls left in state, not the local copy, because the
                    // copy's deleteEnabled was computed before the card was stored.
                    state = currentState()
                }
            }

            is DeleteCreditCardUseCase.DeleteCreditCardResult -> {
                // Marks the state as edited; toEffect closes the screen for the same result. A
                // gift card delete changes no state.
                state = state.copy(edited = true)
            }

            is DeleteGiftCardUseCase.DeleteGiftCardResult -> {

            }

            is DeleteClickedResult -> {

            }

            is GotoAddMoneyResult -> {

            }

            is GotoSetupAutoReloadResult -> {

            }

            is AutoReloadSettingResult -> {
                val autoReload = data.autoReload
                state = currentState()
                // Applies only when the stored card's id equals the setting's cardId; any other id
                // returns the stored state unchanged.
                val prevCard = state.customerCard?.takeIf { it.id == autoReload.cardId }
                if (prevCard != null) {
                    val newCustomerCard = prevCard.copy(
                        autoReloadEnabled = autoReload.autoReloadEnabled,
                        autoReloadBalanceThreshold = autoReload.balanceThreshold,
                        autoReloadAmount = autoReload.autoReloadAmount,
                        vaultID = autoReload.vaultId
                    )
                    state = state.copy(customerCard = newCustomerCard)
                }
            }

            is CloseResult -> {

            }

            is CardBalanceChangedResult -> {
                val cardId = data.cardId
                val newTotalAmount = data.newTotalAmount
                state = currentState()
                val prevPaymentMethod = state.paymentMethod
                if (prevPaymentMethod != null) {
                    // Example: with card 7 in state, an event for card 7 with 25.0 sets the card's
                    // totalAmount and the balance amounts to 25.0 and sets edited; an event for
                    // card 8 changes nothing.
                    val prevCustomerCard = state.customerCard?.takeIf { it.id == cardId }
                    if (prevCustomerCard != null) {
                        val prevBalance = prevPaymentMethod.balance
                        val updBalance =
                            prevBalance?.run {
                                // Copies every balance field except the two amount slots after
                                // defaultCardFlag, which both take the new amount; a null balance
                                // stays null.
                                PaymentBalance(
                                    this.cardId,
                                    cardType,
                                    cardNumber,
                                    cardName,
                                    cardExternalId,
                                    cardExpirationDate,
                                    defaultCardFlag,
                                    newTotalAmount, newTotalAmount,
                                    totalAmountInPoints,
                                    totalAvailableAmountInPoints,
                                    currencyCode,
                                    plan
                                )
                            }
                        val newPayment = prevPaymentMethod.copy(balance = updBalance)
                        val newCustomerCard = prevCustomerCard.copy(
                            totalAmount = newTotalAmount
                        )
                        state = state.copy(
                            paymentMethod = newPayment,
                            customerCard = newCustomerCard,
                            edited = true
                        )
                    }
                }
            }

            is UpdateStateResult -> {
                // Replaces the whole state; the customer-cards branch uses this to store its
                // merged state.
                state = data.state
            }

            else -> error("Unsupported result type: ${data?.javaClass?.name}")
        }

        return state
    }

    /**
     * Success payloads that exist only in this view model; toViewState handles each one, and so
     * does toEffect where a result needs an effect.
     */
    data class DeleteClickedResult(
        val paymentMethod: PaymentMethod
    )

    data class AutoReloadSettingResult(
        val autoReload: SetupAutoReloadResult
    )

    data class CardBalanceChangedResult(
        val cardId: Int,
        val newTotalAmount: Double
    )

    data class GotoAddMoneyResult(
        val card: CustomerCard
    )

    data class GotoSetupAutoReloadResult(
        val card: CustomerCard
    )

    data class CloseResult(
        val paymentMethodsChanged: Boolean
    )

    data class SetPaymentMethodResult(
        val paymentMethod: PaymentMethod
    )

    /**
     * Carries a complete ViewState so a branch can store it through applyResult.
     */
    data class UpdateStateResult(val state: ViewState)

    /**
     * Returns a default ViewState while none has been stored.
     */
    fun currentState() = viewState.value ?: ViewState()
}
