package com.lorlalin.shared.domain.usecases.cards

import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

/**
 * Flow body for execute(): emits loading, then the card merged with its fetched balances,
 * or a failure if fetching fails.
 */
internal class GetCustomerCardBalancesFlow(
    private val useCase: GetCustomerCardBalancesUseCase,
    private val request: GetCustomerCardBalancesUseCase.GetCustomerCardBalancesRequest,
) {
    suspend operator fun invoke(
        collector: FlowCollector<Result2<GetCustomerCardBalancesUseCase.GetCustomerCardBalancesResult>>,
    ) {
        // Loading is emitted before the try block, so a failure while emitting it propagates to
        // the collector instead of becoming a failure result.
        collector.emit(Result2.Loading)
        val result = try {
            val response = useCase.userDataSource.getPaymentCardBalances(request.card.id)
            // copy() carries only primary-constructor properties, so image is set again from the
            // original card to keep it on the merged card.
            val updatedCard =
                request.card.copy(
                    balances = response,
                ).also { merged ->
                    merged.image = request.card.image
                }
            GetCustomerCardBalancesUseCase.GetCustomerCardBalancesResult(updatedCard, response)
        } catch (exception: Exception) {
            // Errors from the balance fetch end up here as one failure result.
            collector.emit(exception.toFailure())
            return
        }
        collector.emit(Result2.Success(result))
    }
}
