package com.lorlalin.shared.data.brands

import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2 as Result

/**
 * UseCase to get the currently selected brand.
 *
 * Reads the selected brand from `BrandRepository` and builds a
 * `GetSelectedBrandUseCaseResult`.
 */
class GetSelectedBrandUseCase(
    private val brandRepo: BrandRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetSelectedBrandUseCaseRequest, GetSelectedBrandUseCaseResult>(dispatcher) {

    /**
     * Unlike GetCurrentBrandUseCase, this reads through the repository's getSelectedBrand flow.
     * The value lands in the result's currentBrand field.
     */
    override fun execute(parameters: GetSelectedBrandUseCaseRequest): Flow<Result<GetSelectedBrandUseCaseResult>> =
        brandRepo.getSelectedBrand().mapSuccess {
            GetSelectedBrandUseCaseResult(
                currentBrand = it
            )
        }
}
