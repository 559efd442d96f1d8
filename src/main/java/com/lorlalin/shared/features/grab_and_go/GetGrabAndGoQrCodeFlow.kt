package com.lorlalin.shared.features.grab_and_go

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result

fun getGrabAndGoQrCodeFlow(
    useCase: GetGrabAndGoQrCodeUseCase,
    parameters: GrabAndGoQrCodeRequest,
): Flow<Result> = flow {

    // Loading is emitted first. Any exception from building the payment unit or fetching the code
    // becomes a failure result instead of ending the flow with an error.
    try {
        emit(Result.Loading)

        val paymentUnit = useCase.buildPaymentUnit(parameters.paymentMethod)

        val result = useCase.userRepository.getGrabAndGoQrCode(paymentUnit)



        emit(Result.Success(GrabAndGoQrCodeResult(result)))
    } catch (e: Exception) {
        emit(useCase.toFailure(e))
    }
}
