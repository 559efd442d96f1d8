/*
 * Builds a cold flow that first emits Loading. It then emits either Success, wrapping the
 * repository's QR code for the request's payment method converted to a payment unit, or a failure
 * built from any exception thrown along the way.
 */
package com.lorlalin.shared.features.grab_and_go

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.lorlalin.shared.domain.toFailure
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

fun getGrabAndGoQrCodeFlow(
    useCase: GetGrabAndGoQrCodeUseCase,
    parameters: GetGrabAndGoQrCodeRequest,
): Flow<Result<GetGrabAndGoQrCodeResult>> = flow {

    try {
        emit(Result.Loading)

        val paymentUnit = useCase.toPaymentUnit(parameters.paymentMethod)

        val result = useCase.userRepository.getGrabAndGoQrCode(paymentUnit)



        emit(Result.Success(GetGrabAndGoQrCodeResult(result)))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        emit(e.toFailure())
    }
}
