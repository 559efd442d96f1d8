/*
 * Submits a payment card program and card id for the resolved customer and emits the resulting
 * balance as Result2 states: Loading first, then Success with the domain balance or an error.
 */
package com.lorlalin.shared.data.dataSource.user

import kotlinx.coroutines.flow.FlowCollector
import app.model.CardAmountRequest
import app.model.PaymentCardBalanceResponse
import util.toPaymentCardBalance
import app.network.NetworkResponse
import app.api2.Result2
import kotlinx.coroutines.CancellationException

internal suspend fun FlowCollector<Result2<Any?>>.getGiftForTransfer(
    impl: UserDataSource.Impl,
    paymentCardProgramId: Int,
    cardId: String,
) {
    try {
        emit(Result2.Loading)
        val customer = impl.initCustomer()
        val response = impl.remote.submitPaymentCard(
            customer.id,
            CardAmountRequest(paymentCardProgramId, cardId),
        )
        // The body is cast to PaymentCardBalanceResponse; a failed cast is caught below and emitted as an error result.
        if (response is NetworkResponse.Success<*>) {
            emit(
                Result2.Success(
                    (response.body as PaymentCardBalanceResponse).toPaymentCardBalance(null),
                ),
            )
        } else {
            val throwable = response.getException()
            // A non-success response without an exception emits nothing after Loading.
            if (throwable != null) {
                emit(impl.toErrorResult(throwable))
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown instead of being emitted as an error.
        throw e
    } catch (e: Exception) {
        emit(impl.toErrorResult(e))
    }
}
