package com.lorlalin.shared.data.brands

import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import app.api2.Result2 as Result

/**
 * UseCase to load the current brand from the server.
 *
 * Maps the repository result to a `LoadCurrentBrandUseCaseResult`; failures are
 * emitted as `Result.Error`.
 */
class LoadCurrentBrandUseCase(
    private val brandRepo: BrandRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<LoadCurrentBrandUseCaseRequest, LoadCurrentBrandUseCaseResult>(dispatcher) {

    /**
     * catch sits after mapSuccess, so exceptions from upstream or from building the result become
     * Result.Error. Exceptions thrown by downstream operators are not caught here.
     */
    override fun execute(
        parameters: LoadCurrentBrandUseCaseRequest
    ): Flow<Result<LoadCurrentBrandUseCaseResult>> =
        brandRepo.getCurrentBrandFromServer()
            .onStart {
            }
            .mapSuccess {
                // The repository's brand info gives the selected and the closest brand.
                LoadCurrentBrandUseCaseResult(
                    selectedBrand = it.brand,
                    closestBrand = it.closestBrand,
                )
            }
            .catch { throwable ->
                emitLoadError(throwable)
            }
}
