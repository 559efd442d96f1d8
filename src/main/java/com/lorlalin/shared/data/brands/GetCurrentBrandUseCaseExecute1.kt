/*
 * Fetches the repository's current brand and emits it once as a success result.
 */
package com.lorlalin.shared.data.brands

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

internal suspend fun FlowCollector<Result<GetCurrentBrandUseCaseResult>>.executeCurrentBrand(
    brandRepository: BrandRepository,
) {
    val brand =
        brandRepository.getCurrentBrand()

    // If the repository call throws, nothing is emitted at all.
    this
        .emit(
            Result.Success(
                data = GetCurrentBrandUseCaseResult(
                    currentBrand =
                        brand,
                ),
            ),
        )
}
