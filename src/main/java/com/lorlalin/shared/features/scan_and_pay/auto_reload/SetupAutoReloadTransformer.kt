/*
 * Translates between the auto-reload screen's view layer and its contract: screen inputs and view
 * events become contract events, the contract's view state becomes the render model, and contract
 * effects plus screen-leaving view events become outputs. Each mapping is a nullable function
 * value that turns null into null. viewEventToEvent and viewEventToOutput split the view events
 * between them, so every non-null event yields a value from exactly one of the two. Card and
 * payment details come from CardInfoMapper, and the money amounts on a closing result are
 * formatted through PriceFormatter.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload

import com.lorlalin.shared.data.ui.AmountFactory
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.presentation.widget.BalanceType
import com.lorlalin.shared.presentation.widget.PaymentCardInfo
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.util.PriceFormatter

class SetupAutoReloadTransformer(
    private val cardSettings: CardInfoMapper,
    private val numberFormatter: PriceFormatter
) {

    /**
     * Each input kind maps to one contract event and carries its payload through unchanged.
     */
    val inputToEvent: (AutoReloadView.AutoReloadInput?) -> AutoReloadContract.AutoReloadEvent? = { inputEvent ->
        when (inputEvent) {
            is AutoReloadView.AutoReloadInput.Initialize ->
                AutoReloadContract.AutoReloadEvent.InitializeEvent(inputEvent.card)
            is AutoReloadView.AutoReloadInput.PaymentMethodChanged ->
                AutoReloadContract.AutoReloadEvent.OnPaymentChangedEvent(inputEvent.paymentMethod)
            is AutoReloadView.AutoReloadInput.PaymentMethodAdded ->
                AutoReloadContract.AutoReloadEvent.OnCreditCardAddedEvent(inputEvent.type)
            null -> null
        }
    }

    /**
     * Handles the events the contract processes itself; the two events that leave the screen yield
     * null here and are picked up by viewEventToOutput.
     */
    val viewEventToEvent: (SetupAutoReloadView.AutoReloadEvent?) -> AutoReloadContract.AutoReloadEvent? = { viewEvent ->
        when (viewEvent) {
            SetupAutoReloadView.AutoReloadEvent.RetryClickedEvent ->
                AutoReloadContract.AutoReloadEvent.OpenEvent
            SetupAutoReloadView.AutoReloadEvent.CancelRequestedEvent ->
                AutoReloadContract.AutoReloadEvent.CancelEvent
            is SetupAutoReloadView.AutoReloadEvent.ConfirmClickedEvent ->
                AutoReloadContract.AutoReloadEvent.ConfirmAutoReloadEvent(
                    autoReloadEnabled = viewEvent.autoReloadEnabled,
                    balanceThreshold = if (viewEvent.autoReloadEnabled) viewEvent.balanceThreshold else null,
                    reloadAmount = if (viewEvent.autoReloadEnabled) viewEvent.autoReloadAmount else null)
            is SetupAutoReloadView.AutoReloadEvent.SelectedAmountChangedEvent ->
                AutoReloadContract.AutoReloadEvent.SelectedAmountChangedEvent(viewEvent.amount, viewEvent.currencyType)

            SetupAutoReloadView.AutoReloadEvent.NavigateBackEvent,
            SetupAutoReloadView.AutoReloadEvent.CloseClickedEvent,
            null -> null
        }
    }

    val viewEventToOutput: (SetupAutoReloadView.AutoReloadEvent?) -> AutoReloadView.AutoReloadOutput? = { viewEvent ->
        when (viewEvent) {
            SetupAutoReloadView.AutoReloadEvent.CloseClickedEvent ->
                AutoReloadView.AutoReloadOutput.ClosedOutput
            SetupAutoReloadView.AutoReloadEvent.NavigateBackEvent ->
                AutoReloadView.AutoReloadOutput.NavigateBackOutput
            SetupAutoReloadView.AutoReloadEvent.CancelRequestedEvent,
            SetupAutoReloadView.AutoReloadEvent.RetryClickedEvent,
            is SetupAutoReloadView.AutoReloadEvent.ConfirmClickedEvent,
            is SetupAutoReloadView.AutoReloadEvent.SelectedAmountChangedEvent,
            null -> null
        }
    }

    /**
     * Builds the render model, or null when there is no state yet; a missing card falls back to an
     * empty PaymentCardInfo, and the payment list holds at most one item.
     */
    val viewStateToModel: (AutoReloadContract.ViewState?) -> SetupAutoReloadView.AutoReloadModel? = { viewState ->
        if (viewState != null) {
            val card = viewState.card
            val cardInfo = card?.let { cardSettings.toCardInfo(it) } ?: PaymentCardInfo()
            val paymentListItem = viewState.paymentMethod?.let {
                val paymentMethodInfo = cardSettings.toPaymentMethodInfo(it)

                PaymentListView.PaymentListViewState.PaymentListItem(
                    paymentMethod = it,
                    cardIcon = paymentMethodInfo.icon.takeUnless { it == -1 },
                    cardTitle = paymentMethodInfo.title,
                    cardBalance = paymentMethodInfo.paymentBalances
                        ?.firstOrNull { it.balanceType == BalanceType.Card }?.balance,
                    paymentAmount = viewState.autoReloadAmount)
            }
            SetupAutoReloadView.AutoReloadModel(
                isLoading = viewState.isLoading && viewState.paymentMethod != null,
                card = card,
                cardInfo = cardInfo,
                payment = PaymentListView.PaymentListViewState(
                    payments = listOfNotNull(paymentListItem),
                    isLoading = viewState.isLoading && viewState.paymentMethod == null,
                    needRefresh = viewState.needRefreshPaymentMethods,
                ),
                paymentMethodType = viewState.availablePaymentMethodType,
                defaultAutoReloadAmounts = viewState.defaultAutoReloadAmounts,
            )
        } else null

    }

    val effectToOutput: (AutoReloadContract.AutoReloadEffect?) -> AutoReloadView.AutoReloadOutput? = { effect ->
        when (effect) {
            is AutoReloadContract.AutoReloadEffect.OnPaymentMethodChangeEffect ->
                AutoReloadView.AutoReloadOutput.GotoChangePaymentMethod(effect.paymentMethodType, effect.selectedPayment)
            is AutoReloadContract.AutoReloadEffect.ReturnUpdatedCardEffect -> {
                val updatedCard = effect.card
                // All three amounts are formatted in the card's own currencyCode, and the customer
                // name is blank when the effect has no customer.
                AutoReloadView.AutoReloadOutput.CloseWithResult(
                    card = updatedCard,
                    vaultId = updatedCard.vaultID,
                    customerName = effect.customer?.first.orEmpty(),
                    autoReloadEnabled = updatedCard.autoReloadEnabled,
                    thresholdBalance = AmountFactory.createMoneyAmount(updatedCard.autoReloadBalanceThreshold, numberFormatter, updatedCard.currencyCode),
                    reloadAmount = AmountFactory.createMoneyAmount(updatedCard.autoReloadAmount, numberFormatter, updatedCard.currencyCode),
                    totalAmount = AmountFactory.createMoneyAmount(effect.amount, numberFormatter, updatedCard.currencyCode),
                )
            }
            is AutoReloadContract.AutoReloadEffect.ErrorEffect -> AutoReloadView.AutoReloadOutput.ShowError(effect.message)
            is AutoReloadContract.AutoReloadEffect.IdleEffect -> AutoReloadView.AutoReloadOutput.ShowLoadingOutput
            null -> null
        }
    }
}
