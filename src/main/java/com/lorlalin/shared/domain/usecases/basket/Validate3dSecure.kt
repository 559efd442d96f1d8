/*
 * Turns one payment result into a flow: an ERR137 server error starts a 3D Secure check, and any
 * other result is emitted alone. For a Square processor the check emits one error at once.
 * Otherwise it fetches the form from userRepo on dispatcher, then either replays paymentFlow,
 * re-emits the original error, or emits an error carrying the HTML form.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.app.settings.DefaultSettings
import com.lorlalin.shared.data.network.request.CardPaymentRequest
import com.lorlalin.shared.domain.exception.CreditCard3dSecureException
import com.lorlalin.shared.domain.exception.CreditCardValidationException
import com.lorlalin.shared.domain.exception.ServerException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext
import app.api2.Result2 as Result

// A server error with code ERR137 means the card needs a 3D Secure check before the payment can go on.
internal fun <T> CreditCard3dSecureHelper.validate3dSecureResult(
    result: Result<T>,
    request: CardPaymentRequest,
    paymentFlow: Flow<Result<T>>
): Flow<Result<T>> = if (result is Result.Error && result.exception is ServerException &&
        result.exception.errorCode == "ERR137"
    ) validate3dSecureForm(result.exception, request, paymentFlow) else flowOf(result)

private fun <T> CreditCard3dSecureHelper.validate3dSecureForm(
    exception: ServerException,
    request: CardPaymentRequest,
    paymentFlow: Flow<Result<T>>
): Flow<Result<T>> = flow {
    // Square payments skip the form fetch and report a validation error with the card id and
    // amount.
    if (appSettings.paymentProcessor == DefaultSettings.PaymentProcessor.Square) {
        emit(
            Result.Error(
                CreditCardValidationException(
                    cause = exception,
                    message = exception.message,
                    cardId = request.cardId,
                    amount = request.amount
                )
            )
        )
        return@flow
    }
    val form = try {
        withContext(dispatcher) {
            userRepo.get3dSecureForm(request)
        }
    } catch (exception: Exception) {
        // A failed form fetch ends the flow with one error result built by toErrorResult.
        emit(toErrorResult(exception))
        return@flow
    }

    if (form.proceedToOrderWithoutForm) {
        // Every result of paymentFlow is forwarded in order, with no form shown.
        paymentFlow.collect {
            emit(it)
        }
        return@flow
    }
    val htmlForm = form.htmlForm
    // A blank form leaves nothing to present, so the original ERR137 error is emitted instead.
    if (htmlForm.isBlank()) {
        emit(Result.Error(exception))
        return@flow
    }

    emit(
        Result.Error(
            CreditCard3dSecureException(
                cause = exception,
                htmlForm = htmlForm,
                message = exception.message
            )
        )
    )
}
