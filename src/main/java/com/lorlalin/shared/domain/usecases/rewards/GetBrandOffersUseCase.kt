/*
 * Loads brand offers from OffersDataSource as a flow of Result2 states: Loading first, then either
 * Success wrapping the list or the failure built by toFailure.
 */
package com.lorlalin.shared.domain.usecases.rewards

import com.lorlalin.shared.data.dataSource.user.OffersDataSource
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher
import app.api2.Result2
import kotlinx.coroutines.CancellationException

class GetBrandOffersUseCase constructor(
    private val offersDataSource: OffersDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetBrandOffersUseCase.GetBrandOffersRequest, GetBrandOffersUseCase.GetBrandOffersResult>(dispatcher) {

    /**
     * forceReload defaults to false and is handed unchanged to the data source.
     */
    data class GetBrandOffersRequest(val forceReload: Boolean = false)

    data class GetBrandOffersResult(val brandOffers: List<BrandOffer>)
    /**
     * Emits at most two values per collection: Loading, then the outcome.
     */
    override fun execute(request: GetBrandOffersRequest): Flow<Result2<GetBrandOffersResult>> = flow {
        try {
            emit(Result2.Loading)
            val brandOffers = offersDataSource.getBrandOffers(request.forceReload)
            emit(Result2.Success(GetBrandOffersResult(brandOffers)))
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops rather than emitting it as a
            // failure.
            throw e
        } catch (e: Exception) {
            emit(toFailure(e))
        }
    }
}
