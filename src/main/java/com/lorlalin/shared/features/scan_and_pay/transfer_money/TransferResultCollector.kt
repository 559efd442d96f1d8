/*
 * Turns the results of a balance transfer into view model results. A success becomes
 * TransferBalanceWithAmountResult, pairing the balance the use case returns with the source card's
 * total captured when the transfer was launched. An error with either listed server code is saved
 * through the view model's error use case and ends the loading. Every other result, Loading
 * included, is passed on unchanged.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.domain.exception.ServerExceptionWithErrorCode
import com.lorlalin.shared.features.giftcard.usecase.SaveTransferBalanceErrorUseCase
import com.lorlalin.shared.features.giftcard.usecase.TransferBalanceUseCase
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result
import java.util.Date

class TransferResultCollector<T>(
    val viewModel: TransferMoneyViewModel,
    val balance: PaymentCardBalance
) : FlowCollector<T> {
    override suspend fun emit(value: T) {

        when (value) {
            is Result.Error -> {
                val exception = value.exception
                // These server errors are saved through the error use case instead of being passed on
                if (exception is ServerExceptionWithErrorCode && (exception.code == "ERR298" || exception.code == "ERR299")) {

                    // Only the current time and the server message are recorded, and a missing
                    // message becomes an empty string.
                    val data = TransferBalanceExceptionData(
                        date = Date(),
                        message = exception.message ?: "")
                    val request = SaveTransferBalanceErrorUseCase.SaveTransferBalanceErrorRequest(data)
                    viewModel.launchFlowUseCase(viewModel.errorUseCase, request)
                    // The loading that the transfer showed ends here, as it does for other errors.
                    viewModel.applyResult(Result.Success(TransferMoneyViewModel.UpdateViewStateResult(viewModel.currentViewState().copy(isLoading = false))))
                    // Returning here keeps this error from also being handed to applyResult as an
                    // error below.
                    return
                }
            }

            else -> {}
        }

        when (value) {
            is Result.Success<*> -> {
                // transferAmount is the source card's total as found before the transfer, the same
                // amount OnCloseClickedInput asked to move.
                viewModel.applyResult(
                    Result.Success(
                        TransferMoneyViewModel.TransferBalanceWithAmountResult(
                            (value.data as TransferBalanceUseCase.TransferBalanceResult).paymentBalance,
                            balance.totalAmount
                        )
                    )
                )
            }

            else -> {
                viewModel.applyResult(
                    value as Result<Any>
                )
            }
        }

    }
}
