/*
 * Runs the code check for a password reset as a cold flow: it emits Loading, then Success holding
 * the code and whether the repository accepted it, or a mapped failure.
 */
package com.lorlalin.shared.features.registration.reset

import app.api2.Result2
import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

internal fun CheckCodeUseCase.checkCodeFlow(
    request: CheckCodeUseCase.CheckCodeRequest
): Flow<Result2<CheckCodeUseCase.CheckCodeResult>> = flow {
    try {
        emit(Result2.Loading)
        val isValid = userRepository.verifyCredentials(request.email, request.code)
        val result = CheckCodeUseCase.CheckCodeResult(code = request.code, isValid = isValid)
        emit(Result2.Success(result))
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not turned into a failure result by the catch
        // below.
        throw e
    } catch (ex: Exception) {
        emit(ex.toFailure())
    }
}
