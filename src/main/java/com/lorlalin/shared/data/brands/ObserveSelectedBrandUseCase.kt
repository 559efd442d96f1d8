package com.lorlalin.shared.data.brands

import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import app.api2.Result2 as Result

/**
 * UseCase to observe the selected brand.
 * Returns a Flow that emits whenever the repository emits a selected brand;
 * failures are emitted as `Result.Error`.
 */
class ObserveSelectedBrandUseCase(
    private val brandRepo: BrandRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<ObserveSelectedBrandUseCaseRequest, ObserveSelectedBrandUseCaseResult>(dispatcher) {

    override fun execute(
        parameters: ObserveSelectedBrandUseCaseRequest
    ): Flow<Result<ObserveSelectedBrandUseCaseResult>> {
        // The explicit type arguments on map make this a Result flow, so catch can emit
        // Result.Error into it. After an upstream failure that error is the last emission and
        // observation ends.
        return brandRepo.observeSelectedBrand()
            .map<SelectedBrand?, Result<ObserveSelectedBrandUseCaseResult>> { selectedBrand ->
                Result.Success(
                    ObserveSelectedBrandUseCaseResult(
                        selectedBrand = selectedBrand
                    )
                )
            }
            .catch { throwable ->
                emitObserveError(throwable)
            }
    }
}
