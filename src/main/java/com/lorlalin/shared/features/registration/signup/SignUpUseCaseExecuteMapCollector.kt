package com.lorlalin.shared.features.registration.signup

import app.api2.Result2 as Result
import com.lorlalin.shared.data.ui.Customer
import kotlinx.coroutines.flow.FlowCollector

class SignUpUseCaseExecuteMapCollector(
    private val downstream: FlowCollector<Result<SignUpUseCase.SignUpResult>>,
) : FlowCollector<Result<Customer>> {
    /**
     * One output per input, in the same order: Success wraps the customer, Error
     * keeps the same exception, and Loading passes through unchanged.
     */
    override suspend fun emit(value: Result<Customer>) =
        downstream.emit(
            value = when (value) {
                is Result.Success -> {
                    Result.Success(
                        data = SignUpUseCase.SignUpResult(
                            customer = value.data,
                        )
                    )
                }
                is Result.Error -> Result.Error(exception = value.exception)
                Result.Loading -> Result.Loading
            }
        )
}
