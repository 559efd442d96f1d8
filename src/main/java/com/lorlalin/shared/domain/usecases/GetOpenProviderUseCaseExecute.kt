package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.domain.usecases.GetOpenProviderUseCase.OpenProvidersResult

/**
 * Wraps the given list unchanged; its elements can only be null.
 */
internal object GetOpenProviderUseCaseExecute : (List<Nothing?>) -> OpenProvidersResult {
    override fun invoke(providersList: List<Nothing?>): OpenProvidersResult = OpenProvidersResult(
        openProviders = providersList
    )
}
