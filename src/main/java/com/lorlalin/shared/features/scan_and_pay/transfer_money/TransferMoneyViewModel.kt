/*
 * Drives a screen that moves the whole balance of a card found by token onto a gift card.
 * handleEvent starts use cases through launchFlowUseCase, with the collectors in this package
 * feeding their output back through applyResult, or hands marker results to applyResult and
 * applyEffect. toViewState folds each result into a copy of the current state, and toEffect picks
 * a one-off effect. A transfer needs ViewCreatedEvent for the gift card and customer, then a token
 * lookup that sets cardToTransferFrom.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.features.giftcard.usecase.GetGiftForTransferUseCase
import com.lorlalin.shared.features.giftcard.usecase.SaveTransferBalanceErrorUseCase
import com.lorlalin.shared.features.giftcard.usecase.TransferBalanceUseCase
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyContract.TransferMoneyEffect
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyContract.TransferMoneyEffect.*
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyContract.TransferMoneyInput
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyContract.TransferMoneyState
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import app.api2.Result2 as Result
import java.util.UUID

class TransferMoneyViewModel(
    private val transferUseCase: GetGiftForTransferUseCase,
    private val transferBalanceUseCase: TransferBalanceUseCase,
    private val getCachedCustomerUseCase: GetCachedCustomerUseCase,
    val errorUseCase: SaveTransferBalanceErrorUseCase,
    private val appSettings: AppSettings,
) : BaseViewModel<TransferMoneyInput, TransferMoneyState, TransferMoneyEffect>(), TransferMoneyContract {

    override fun handleEvent(event: TransferMoneyInput) {
        when (event) {
            is TransferMoneyInput.ViewCreatedEvent -> {
                applyResult(Result.Success(InitializeResult(event.card)))
                // The customer arrives in the background, and customer stays null until
                // CustomerCollector stores it.
                launchFlowUseCase(getCachedCustomerUseCase, Unit, CustomerCollector(this))
            }

            is TransferMoneyInput.OnScanClickedInput -> {
                applyResult(Result.Success(DismissResult))
            }

            is TransferMoneyInput.OnTokenSelectedEvent -> {
                // A token is looked up only if its length is one the gift card's program allows,
                // or else the configured default. For example, with lengths {16, 19} an
                // 18-character token yields Completed, not a use case call. Without a program the
                // request carries program id 0.
                val program = currentViewState().giftCard?.paymentCardProgram
                val requiredLengths = program?.cardNumberLengths ?: defaultDigitLengths()
                if (requiredLengths.contains(event.token.length)) {
                    launchFlowUseCase(
                        transferUseCase, GetGiftForTransferUseCase.GetGiftForTransferRequest(
                            event.token,
                            program?.programId ?: 0), ResultCollector(this@TransferMoneyViewModel)
                    )
                } else {
                    applyResult(Result.Success(Completed))
                }
            }

            is TransferMoneyInput.OnConfirmClickedInput -> {
                // ConfirmTransfer is handled only as an effect, which toEffect maps to
                // ShowCardNotFoundEffect.
                applyEffect(Result.Success(ConfirmTransfer))
            }

            is TransferMoneyInput.OnBackPressedInput -> {
                applyEffect(Result.Success(NavigateBack))
            }

            is TransferMoneyInput.OnCloseClickedInput -> {
                // Nothing happens until a lookup has set cardToTransferFrom. The request then
                // moves that card's whole totalAmount, and with no gift card the target id falls
                // back to 0.
                currentViewState().cardToTransferFrom?.let { paymentBalance ->
                    launchFlowUseCase(
                        transferBalanceUseCase, TransferBalanceUseCase.TransferBalanceRequest(
                            amount = paymentBalance.totalAmount,
                            cardIdTransferTo = currentViewState().giftCard?.id ?: 0,
                            cardIdTransferFrom = paymentBalance.cardNumber
                        ), TransferResultCollector(this@TransferMoneyViewModel, paymentBalance)
                    )
                }
            }
        }
    }

    /**
     * Each branch copies currentViewState(), so fields a result does not name are kept. Loading
     * only raises isLoading, and Error only lowers it.
     */
    override fun toViewState(result: Result<*>): TransferMoneyState {
        return when (result) {
            is Result.Loading -> currentViewState().copy(isLoading = true)
            is Result.Error -> currentViewState().copy(isLoading = false)
            is Result.Success -> when (result.data) {
                is InitializeResult -> {
                    val card = result.data.card
                    currentViewState().copy(
                        isLoading = false,
                        giftCard = card,
                        cardRequiredLengths = card.paymentCardProgram?.cardNumberLengths ?: defaultDigitLengths()
                    )
                }

                is GetGiftForTransferUseCase.GetGiftForTransferResult -> {
                    // A fresh uuid is drawn each time, so finding the same card twice still yields
                    // a state unequal to the previous one.
                    currentViewState().copy(
                        isLoading = false,
                        cardToTransferFrom = result.data.paymentBalance
                    ).copy(uuid = UUID.randomUUID().toString())
                }

                is DismissResult -> {
                    currentViewState().copy(isLoading = false, cardIdError = null)
                }

                is Completed -> {
                    // DismissResult, sent on OnScanClickedInput, clears this error again.
                    currentViewState().copy(isLoading = false, cardIdError = TextMessage.ResourceTextMessage(R.string.mgn_error_wrong_number))
                }

                // The card as the transfer left it, for the receipt and the opener's result (ReturnUpdatedCardEffect).
                is TransferBalanceWithAmountResult -> currentViewState().copy(giftCard = currentViewState().giftCard?.copy(
                    totalAmount = result.data.paymentBalance.totalAmount, balances = listOf(result.data.paymentBalance)))

                is UpdateViewStateResult -> {
                    // The collectors build this state themselves, so it replaces the current one
                    // whole.
                    result.data.viewState
                }

                else -> currentViewState()
            }
        }
    }

    /**
     * Returns null where a result needs no one-off effect. ReturnUpdatedCardEffect requires
     * customer and giftCard to be set, since both are read with !!.
     */
    override fun toEffect(result: Result<*>): TransferMoneyEffect? {
        return when (result) {
            is Result.Loading -> null
            is Result.Error -> when {
                // Other errors carry their message, or "Unknown error" when it is null.
                result.exception is ConnectionException -> ShowLoadingEffect
                else -> ErrorEffect(result.exception.message ?: "Unknown error")
            }

            is Result.Success -> when (result.data) {
                is NavigateBack -> DismissEffect
                is ConfirmTransfer -> ShowCardNotFoundEffect
                is TransferBalanceWithAmountResult -> ReturnUpdatedCardEffect(
                    customer = customer!!,
                    card = currentViewState().giftCard!!,
                    amount = result.data.paymentBalance.totalAmount,
                    transferAmount = result.data.transferAmount
                )

                is Completed -> ShowSuccessEffect

                is SaveTransferBalanceErrorUseCase.SaveTransferBalanceErrorResult -> {
                    TransferErrorEffect(result.data.message)
                }

                else -> null
            }
        }
    }

    // Length of the configured card number format with its spaces removed
    fun defaultDigitLengths(): Set<Int> {
        // For example, a format of "#### #### #### ####" gives {16}.
        return setOf(appSettings.cardSettings().cardNumberFormat().replace(" ", "").length)
    }

    /**
     * While the base view state holds no value, each call builds a fresh default with a new uuid
     * and lengths taken from settings.
     */
    fun currentViewState(): TransferMoneyState {
        return viewState.value ?: TransferMoneyState(
            isLoading = false,
            giftCard = null,
            cardRequiredLengths = defaultDigitLengths(),
            cardIdError = null,
            cardToTransferFrom = null,
            uuid = UUID.randomUUID().toString()
        )
    }

    var customer: Customer? = null

    /**
     * toViewState also derives cardRequiredLengths from this card's program, falling back to
     * defaultDigitLengths().
     */
    data class InitializeResult(val card: CustomerCard)

    /**
     * This marker and the objects below carry no data; they are wrapped in Result.Success so
     * toViewState and toEffect tell them apart by type.
     */
    object ConfirmTransfer

    object Completed

    /**
     * In toViewState, paymentBalance becomes the gift card's only balance and its total;
     * transferAmount goes on to ReturnUpdatedCardEffect.
     */
    data class TransferBalanceWithAmountResult(
        val paymentBalance: PaymentCardBalance,
        val transferAmount: Double
    )

    /**
     * Lets a collector replace the whole state, as when clearing the source card or ending
     * loading.
     */
    data class UpdateViewStateResult(val viewState: TransferMoneyState)

    object DismissResult

    object NavigateBack
}
