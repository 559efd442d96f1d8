package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.OffersDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class GetAllergensUseCase(
    private val offersRepo: OffersDataSource,
    dispatcher: CoroutineDispatcher
) :
    FlowUseCase<GetAllergensRequest, GetAllergensResult>(dispatcher) {

    override fun buildFlow(parameters: GetAllergensRequest): Flow<GetAllergensResult> {
        // Re-emits every allergen list from the repository. It ends only when that flow ends.
        return flow {
            offersRepo.allergens
                .map { GetAllergensResult(it) }
                .collect {
                    emit(it)
                }
        }
    }
}
