/*
 * Emits the badges held by the offers data source as a single Success, or the result of toFailure
 * when reading them throws, with no Loading emitted first.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.OffersDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class GetBadgesUseCase(
    private val offersRepo: OffersDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetBadgesRequest, GetBadgesResult>(dispatcher) {

    override fun execute(request: GetBadgesRequest): Flow<Result<GetBadgesResult>> = flow {
        try {
            emit(Result.Success(GetBadgesResult(offersRepo.badges)))
        } catch (e: CancellationException) {
            // Rethrown so cancellation ends the flow instead of becoming an emitted failure.
            throw e
        } catch (t: Exception) {
            emit(toFailure(t))
        }
    }
}
