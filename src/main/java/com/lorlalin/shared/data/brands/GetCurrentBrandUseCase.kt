/*
 * Wraps the repository's current brand in one successful result, then the flow completes.
 */
package com.lorlalin.shared.data.brands

import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result

/**
 * Emits the repository's current brand as a `GetCurrentBrandUseCaseResult`.
 */
class GetCurrentBrandUseCase(
    private val brandRepo: BrandRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetCurrentBrandUseCaseRequest, GetCurrentBrandUseCaseResult>(dispatcher) {

    /**
     * The brand is read only when the flow is collected, not when execute runs, so each collection
     * reads brandRepo.getCurrentBrand() again.
     */
    override fun execute(parameters: GetCurrentBrandUseCaseRequest): Flow<Result<GetCurrentBrandUseCaseResult>> =
        flow {
            // A null current brand still gives a Result.Success, with currentBrand null.
            emit(
                Result.Success(
                    GetCurrentBrandUseCaseResult(
                        currentBrand = brandRepo.getCurrentBrand(),
                    )
                )
            )
        }
}
