/*
 * Reads the allergens from the offers data source and emits them in a single Success result, or a
 * failure from toFailure if reading throws.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.OffersDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class GetAllergensUseCase(
    private val offersRepo: OffersDataSource,
    dispatcher: CoroutineDispatcher
) :
    FlowUseCase<GetAllergensRequest, GetAllergensResult>(dispatcher) {

    override fun execute(parameters: GetAllergensRequest): Flow<Result<GetAllergensResult>> = flow {
        // No Loading value is emitted first, so collectors receive only the final result.
        try {
            val allergens = offersRepo.allergens
            emit(Result.Success(GetAllergensResult(allergens)))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emit(toFailure(e))
        }
    }
}
