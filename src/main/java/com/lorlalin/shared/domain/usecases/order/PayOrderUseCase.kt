/*
 * Wraps the repository's payOrder call in a flow that emits Loading, then either Success holding
 * the returned TableOrder or an Error. Failures are sorted in the catch block. Cancellation is
 * rethrown. A ServerException while any payment has isIncliningBalance becomes
 * PayOrderByIncliningCardException, and every other exception is wrapped in PayOrderException. The
 * request's restaurantId, orderId and paymentData go to the repository, while payments is read
 * only on that failure path.
 */
package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.exception.ServerException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class PayOrderUseCase(
    private val restaurantRepository: RestaurantRepository,
    coroutineDispatcher: CoroutineDispatcher
) : FlowUseCase<PayOrderUseCase.PayOrderRequest, PayOrderUseCase.PayOrderResult>(
    coroutineDispatcher
) {

    /**
     * The body runs only when the returned flow is collected, and each collection calls payOrder
     * again.
     */
    override fun execute(request: PayOrderUseCase.PayOrderRequest): Flow<Result<PayOrderUseCase.PayOrderResult>> {
        return flow {
            try {
                emit(Result.Loading)

                emit(
                    Result.Success(
                        PayOrderResult(
                            restaurantRepository.payOrder(
                                request.restaurantId,
                                request.orderId,
                                request.paymentData
                            )
                        )
                    )
                )
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation is not turned into an Error result.
                throw e
            } catch (e: Exception) {
                // toFailure(e) is used only to check the exception's type. The emitted error holds
                // either the original e or a new exception with no cause.
                when {
                    // A server error while a card payment is involved is reported as a declined card
                    toFailure(e).exception is ServerException &&
                        request.payments.any { it.paymentMethod.isIncliningBalance } -> {
                        emit(Result.Error(PayOrderByIncliningCardException()))
                    }
                    else -> {
                        emit(Result.Error(PayOrderException(e)))
                    }
                }
            }
        }
    }

    data class PayOrderRequest(
        val restaurantId: Int,
        val orderId: Int,
        val paymentData: PaymentData,
        val payments: List<PaymentsManager.CalcPaymentUnit>
    )

    data class PayOrderResult(val tableOrder: TableOrder)

    class PayOrderException(ex: Exception) : Exception(ex)
    class PayOrderByIncliningCardException : Exception()

}
