package com.lorlalin.shared.features.payments.add

import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2
import kotlinx.coroutines.CancellationException

internal fun AddCardByTokenUseCase.executeFlow(
    request: AddCardByTokenUseCase.AddCreditCardByTokenRequest
): Flow<Result2<AddCardByTokenUseCase.AddCreditCardByTokenResult>> = flow {
    emit(Result2.Loading)
    // Emits Loading first, then exactly one result: a Success holding the request data and the
    // returned customer, or a failure built from the thrown exception.
    val result: Result2<AddCardByTokenUseCase.AddCreditCardByTokenResult> = try {
        val customer = userRepository.addCardByToken(request.data)
        Result2.Success(AddCardByTokenUseCase.AddCreditCardByTokenResult(request.data, customer))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.toFailure()
    }
    emit(result)
}
