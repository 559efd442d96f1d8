/*
 * Fetches the payment card programs through the repository, optionally forcing a reload, and
 * exposes the attempt as a flow of Results. Each collection emits Loading, then either Success
 * with the program list or Error wrapping the thrown exception.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class GetClientAppPaymentCardProgramsUseCase(
    private val paymentProgramRepo: PaymentProgramRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetClientAppPaymentCardProgramsUseCase.GetClientAppPaymentCardProgramsRequest, GetClientAppPaymentCardProgramsUseCase.GetClientAppPaymentCardProgramsResult>(dispatcher) {
    /**
     * isForceReload defaults to false and is passed unchanged to getPaymentCardPrograms.
     */
    data class GetClientAppPaymentCardProgramsRequest(
        val isForceReload: Boolean = false
    )
    data class GetClientAppPaymentCardProgramsResult(
        val programs: List<PaymentCardProgram>,
    )

    /**
     * The caught exception becomes this exception's cause, so its message and stack trace stay
     * reachable from the Error.
     */
    class GetClientAppPaymentCardProgramsException(ex: Exception?) : Exception(ex)

    override fun execute(request: GetClientAppPaymentCardProgramsRequest): Flow<Result<GetClientAppPaymentCardProgramsResult>> = flow {
        try {
            emit(Result.Loading)
            val programs = paymentProgramRepo.getPaymentCardPrograms(request.isForceReload)

            emit(Result.Success(GetClientAppPaymentCardProgramsResult(programs)))
        } catch (e: CancellationException) {
            throw e
        } catch (ex: Exception) {
            emit(Result.Error(GetClientAppPaymentCardProgramsException(ex)))
        }
    }
}
