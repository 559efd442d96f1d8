package com.lorlalin.shared.data.brands

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2 as Result

/**
 * Loads a page of brands from `BrandRepository` and maps it to a `GetBrandsUseCaseResult`.
 */
class GetBrandsUseCase(
    private val brandRepo: BrandRepository,
    internal val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetBrandsUseCaseRequest, GetBrandsUseCaseResult>(dispatcher) {

    override fun execute(parameters: GetBrandsUseCaseRequest): Flow<Result<GetBrandsUseCaseResult>> {
        // The result's offset and coordinates are copied from the request; the brands (sorted
        // when the settings ask for it) and hasMoreItems come from the page.
        return brandRepo.getAllBrands(
            offset = parameters.offset,
            limit = parameters.limit,
            coordinates = parameters.coordinates
        ).mapSuccess(GetBrandsUseCaseExecuteLambda(this, parameters))
    }
}
