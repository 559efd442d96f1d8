/*
 * Transfers balance between payment cards and reports the outcome through a result flow. After
 * emitting Loading, it resolves the current customer and posts the transfer with the target card
 * id, the amount and the source card number. On a successful response it reloads the customer's
 * cards before emitting the balance taken from the transfer response. Failures from the transfer,
 * from the card reload or from any thrown exception are emitted through impl.toErrorResult.
 */
package com.lorlalin.shared.data.dataSource.user

import app.api2.Result2
import app.model.TransferBalanceRequest
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.ui.PaymentCardBalance
import util.toPaymentCardBalance
import kotlinx.coroutines.flow.FlowCollector
import app.network.NetworkResponse
import kotlinx.coroutines.CancellationException

internal class TransferBalanceFlow(
    private val impl: UserDataSource.Impl,
    private val trasnferToCardId: Int,
    private val amount: Double,
    private val transferFromCardId: String
) {
    /** Transfers the balance, then refreshes the customer's cards and emits the new balance. */
    suspend operator fun invoke(collector: FlowCollector<Result2<PaymentCardBalance?>>) {

        try {

            collector.emit((Result2.Loading))

            val customer = impl.initCustomer()

            val transferSucess = impl.remote.getCartResult(
                customerId = customer.id,
                directionId = trasnferToCardId,
                request = TransferBalanceRequest(
                    amount = amount,
                    cardNumber = transferFromCardId
                )
            )

            when (transferSucess) {
                is NetworkResponse.Success -> {
                    val networkBalance = transferSucess.body
                    // getCustomerCards(true) is collected to completion, and its Loading states
                    // are dropped. Each Success re-emits the balance from the transfer response,
                    // not data from the card list, so several Successes would repeat the same
                    // value.
                    impl.getCustomerCards(true).collect { result ->

                        when (result) {
                            is Result2.Loading -> {}
                            is Result2.Success -> {

                                // maps the network balance to the UI model
                                collector.emit(
                                    Result2.Success(networkBalance.toPaymentCardBalance(null))
                                )
                            }
                            is Result2.Error -> collector.emit((impl.toErrorResult(result.exception)))

                        }
                    }
                }
                else -> {
                    // A non-success response whose getException returns null emits nothing after
                    // Loading.
                    transferSucess.getException()?.let { throwable ->
                        collector.emit((impl.toErrorResult(throwable)))
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            collector.emit((impl.toErrorResult(e)))
        }
    }

}
