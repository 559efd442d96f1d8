/*
 * Looks up the customer again using the stored customer's token, as a one-shot flow. execute emits
 * Loading first and reads the current customer from the data source. It then either fetches the
 * customer by token and emits Success, or emits an Error giving the reason it could not.
 * Exceptions other than cancellation are emitted as failures instead of being thrown.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class UpdateCustomerByTokenUseCase(
    private val userDataSource: UserDataSource,
    defaultDispatcher: CoroutineDispatcher
): FlowUseCase<Unit, UpdateCustomerByTokenUseCase.GetCustomerByTokenResult>(defaultDispatcher) {
    override fun execute(request: Unit): Flow<Result<GetCustomerByTokenResult>> {
        return flow {
            try {
                // Loading goes out before any data-source call, so collectors see it first even if
                // the lookup then fails.
                emit(Result.Loading)
                val customer = userDataSource.getCustomer()
                // A missing stored customer ends the flow with an Error instead of a throw, and no
                // token lookup is attempted.
                if (customer == null) {
                    emit(
                        Result.Error(
                            UpdateCustomerByTokenException(
                                "Cannot update customer. Customer is null"
                            )
                        )
                    )
                } else {
                    // The let returns either the fetched customer or Unit, never null, so the run
                    // block below runs only for a null token. A blank token reaches the else
                    // branch instead, and both cases give the same message.
                    customer.token?.let { token ->
                        if (token.isNotBlank()) {
                            // The fetched customer is emitted as Success. If getCustomerByToken
                            // throws, nothing is emitted here and the Exception catch handles it.
                            userDataSource
                                .getCustomerByToken(token)
                                .also { customer ->
                                    emit(
                                        Result.Success(
                                            GetCustomerByTokenResult(
                                                customer
                                            )
                                        )
                                    )
                                }
                        } else {
                            emit(
                                Result.Error(
                                    UpdateCustomerByTokenException(
                                        "Cannot update customer. Customer token is null or blank"
                                    )
                                )
                            )
                        }
                    } ?: kotlin.run {
                        emit(
                            Result.Error(
                                UpdateCustomerByTokenException(
                                    "Cannot update customer. Customer token is null or blank"
                                )
                            )
                        )
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the collecting coroutine can stop. Otherwise the
                // broader Exception catch below would turn it into a failure result.
                throw e
            } catch (
                e: Exception
            ) {
                // Any other exception, including one from getCustomer, is emitted through
                // toFailure instead of being thrown, so collectors receive it as a value.
                emit(
                    e.toFailure()
                )
            }
        }
    }

    /**
     * Errors built here carry one of the two fixed messages above. Being a data class, two errors
     * with the same message compare equal.
     */
    data class UpdateCustomerByTokenException(private val errorMsg: String) : Exception(errorMsg)
    /**
     * Success payload holding the customer returned by the token lookup.
     */
    data class GetCustomerByTokenResult(val customer: Customer)
}
