package com.lorlalin.shared.features.payments.add

import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2

internal fun AddCardByTokenUseCase.executeFlow(
    request: AddCardByTokenUseCase.AddCreditCardByTokenRequest
): Flow<Result2<AddCardByTokenUseCase.AddCreditCardByTokenResult>> = flow {
    // Loading is always emitted first. Any exception from the fetch becomes a failure result.
    try {
        emit(Result2.Loading)
        val customer = userRepository.fetchCustomer(null)
        emit(Result2.Success(AddCardByTokenUseCase.AddCreditCardByTokenResult(null, customer)))
    } catch (e: Exception) {
        emit(FlowUseCase.toFailure(e))
    }
}
