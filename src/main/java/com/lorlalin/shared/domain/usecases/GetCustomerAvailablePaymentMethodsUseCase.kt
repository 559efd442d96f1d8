/*
 * Loads the customer's payment methods, keeps those passing a caller-supplied predicate and
 * reports the outcome as a flow of Results. Each collection emits Loading, then Success with the
 * filtered list or the failure built by toFailure. A ServerException with code ERR004 is the only
 * error that ends in Success.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.domain.exception.ServerException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class GetCustomerAvailablePaymentMethodsUseCase constructor(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsRequest, GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsResult>(dispatcher) {

    data class GetCustomerAvailablePaymentMethodsRequest(
        val filter: (PaymentMethod) -> Boolean,
        val splitByBalances: Boolean
    )

    data class GetCustomerAvailablePaymentMethodsResult(val paymentMethods: List<PaymentMethod>)

    override fun execute(request: GetCustomerAvailablePaymentMethodsRequest): Flow<Result<GetCustomerAvailablePaymentMethodsResult>> = flow {
        try {
            emit(Result.Loading)

            // splitByBalances is forwarded and the second argument is always null; filtering runs
            // here on the returned list, so an empty source or a predicate rejecting everything
            // both give Success with an empty list.
            val paymentMethods = userRepository.getPaymentMethods(request.splitByBalances, null).filter(request.filter)

            emit(Result.Success(GetCustomerAvailablePaymentMethodsResult(paymentMethods)))
        } catch (e: CancellationException) {
            throw e
        } catch (err: Exception) {
            val failure = err.toFailure()
            // The as? cast yields null for any other exception type, so only a ServerException
            // whose code is exactly ERR004 takes this branch.
            if ((failure.exception as? ServerException)?.errorCode == "ERR004") {
                // ERR004 is reported as an empty list instead of an error
                emit(Result.Success(GetCustomerAvailablePaymentMethodsResult(emptyList())))
            } else {
                emit(failure)
            }
        }
    }
}
