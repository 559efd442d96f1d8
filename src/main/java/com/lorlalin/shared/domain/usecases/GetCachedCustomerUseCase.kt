/*
 * Reads the customer from the user data source once and turns the outcome into a single Result:
 * Success holding the customer, or Error for any non-cancellation exception, with no Loading step
 * first.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class GetCachedCustomerUseCase constructor(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<Unit, GetCachedCustomerUseCase.GetCachedCustomerResult>(dispatcher) {

    data class GetCachedCustomerResult(val customer: Customer)

    class GetCachedCustomerException(private val exception: Exception?) : Exception()

    /**
     * The flow is cold, so getCustomer runs again for each collector; cancellation is rethrown so
     * the collecting coroutine stops instead of receiving an Error.
     */
    override fun execute(request: Unit): Flow<Result<GetCachedCustomerResult>> = flow {
        try {
            val customer = userRepository.getCustomer()
            emit(Result.Success(GetCachedCustomerResult(customer)))
        } catch (e: CancellationException) {
            throw e
        } catch (ex: Exception) {
            emit(Result.Error(GetCachedCustomerException(ex)))
        }
    }
}
