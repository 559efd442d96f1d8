/*
 * Translates between the transfer-money layers with four nullable function values: contract state
 * to view model, view events to contract inputs, presenter inputs to contract inputs, and contract
 * effects to presenter outputs. Every mapper returns null for a null argument, and some real cases
 * also map to null. The only dependency is the price formatter, which turns effect amounts into
 * MoneyAmount values.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import com.lorlalin.shared.data.ui.createMoneyAmount
import com.lorlalin.shared.util.PriceFormatter

class TransferMoneyTransformer(
    private val numberFormatter: PriceFormatter
) {

    /**
     * Copies the state fields one to one into the view model and renames giftCard to card; a null
     * state gives a null model.
     */
    val viewStateToModel: (TransferMoneyContract.TransferMoneyState?) -> TransferMoneyView.TransferMoneyModel? =
        { state ->
            state?.let {
                TransferMoneyView.TransferMoneyModel(
                    isLoading = it.isLoading,
                    card = it.giftCard,
                    cardRequiredLengths = it.cardRequiredLengths,
                    cardToTransferFrom = it.cardToTransferFrom,
                    cardIdError = it.cardIdError,
                )
            }
        }

    /**
     * Each non-null view event maps to one contract input. Only OnCardConfirmed carries data: the
     * token it holds.
     */
    val transferViewEventToEvent: (TransferMoneyView.TransferMoneyViewEvent?) -> TransferMoneyContract.TransferMoneyInput? =
        { event ->
            when (event) {
                is TransferMoneyView.TransferMoneyViewEvent.OnCardConfirmed -> TransferMoneyContract.TransferMoneyInput.OnTokenSelectedEvent(event.token)
                TransferMoneyView.TransferMoneyViewEvent.OnCancelClicked -> TransferMoneyContract.TransferMoneyInput.OnBackPressedInput
                TransferMoneyView.TransferMoneyViewEvent.OnNextClicked -> TransferMoneyContract.TransferMoneyInput.OnCloseClickedInput
                TransferMoneyView.TransferMoneyViewEvent.OnBackClicked -> TransferMoneyContract.TransferMoneyInput.OnScanClickedInput
                TransferMoneyView.TransferMoneyViewEvent.OnScanClicked -> TransferMoneyContract.TransferMoneyInput.OnConfirmClickedInput
                null -> null
            }
        }

    /**
     * Only Initialize produces a contract input, a ViewCreatedEvent with the same card.
     * OnCardNumberScannedInput yields null, the same as a null input.
     */
    val transferMoneyInputToEvent: (TransferMoneyPresenter.TransferMoneyInput?) -> TransferMoneyContract.TransferMoneyInput? =
        { input ->
            when (input) {
                is TransferMoneyPresenter.TransferMoneyInput.Initialize -> TransferMoneyContract.TransferMoneyInput.ViewCreatedEvent(input.card)
                is TransferMoneyPresenter.TransferMoneyInput.OnCardNumberScannedInput, null -> null
            }
        }

    /**
     * ReturnUpdatedCardEffect becomes CloseWithResult, and both amounts are formatted in the
     * card's own currency code. A null customer.first becomes an empty name. ShowSuccessEffect has
     * no output and yields null.
     */
    val transferMoneyEffectToOutput: (TransferMoneyContract.TransferMoneyEffect?) -> TransferMoneyPresenter.TransferMoneyOutput? =
        { effect ->
            when (effect) {
                is TransferMoneyContract.TransferMoneyEffect.ReturnUpdatedCardEffect ->
                    TransferMoneyPresenter.TransferMoneyOutput.CloseWithResult(
                        effect.customer.first ?: "",
                        effect.card,
                        effect.amount.createMoneyAmount(numberFormatter, effect.card.currencyCode),
                        effect.transferAmount.createMoneyAmount(numberFormatter, effect.card.currencyCode)
                    )
                TransferMoneyContract.TransferMoneyEffect.DismissEffect -> TransferMoneyPresenter.TransferMoneyOutput.NavigateBack
                TransferMoneyContract.TransferMoneyEffect.ShowCardNotFoundEffect -> TransferMoneyPresenter.TransferMoneyOutput.Confirm
                TransferMoneyContract.TransferMoneyEffect.ShowLoadingEffect -> TransferMoneyPresenter.TransferMoneyOutput.Dismiss
                is TransferMoneyContract.TransferMoneyEffect.ErrorEffect -> TransferMoneyPresenter.TransferMoneyOutput.ShowError(effect.message)
                is TransferMoneyContract.TransferMoneyEffect.TransferErrorEffect -> TransferMoneyPresenter.TransferMoneyOutput.ShowTransferError(effect.message)
                TransferMoneyContract.TransferMoneyEffect.ShowSuccessEffect, null -> null
            }
        }
}
