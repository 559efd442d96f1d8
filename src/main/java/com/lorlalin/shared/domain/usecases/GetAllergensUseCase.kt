package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.OffersDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.flow
import com.lorlalin.shared.features.checkout.dialogs.Result

class GetAllergensUseCase(private val offersRepo: OffersDataSource) : FlowUseCase() {

    /**
     * No Loading is emitted here; each collection yields exactly one value, Success or failure.
     */
    fun execute() = flow {
        try {
            val allergens = offersRepo.getAllergens()
            emit(Result.Success(GetAllergensResult(allergens)))
        } catch (e: Exception) {
            emit(toFailure(e))
        }
    }
}
