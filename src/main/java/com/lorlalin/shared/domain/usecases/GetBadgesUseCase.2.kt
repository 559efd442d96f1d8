package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.OffersDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class GetBadgesUseCase(
    private val offersRepo: OffersDataSource,
    dispatcher: CoroutineDispatcher
) :
    FlowUseCase<GetBadgesRequest, GetBadgesResult>(dispatcher) {

    override fun buildFlow(parameters: GetBadgesRequest): Flow<GetBadgesResult> {
        // Forwards every badge cache update. It completes only when the cache flow completes.
        return flow {
            offersRepo.badgesCache
                .map { GetBadgesResult(it) }
                .collect {
                    emit(it)
                }
        }
    }
}
