/*
 * Wraps a list of open providers in an OpenProvidersResult unchanged, as a function object that
 * callers invoke directly.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.domain.usecases.OpenProvidersUseCase.OpenProvidersResult
import com.lorlalin.socialhub.openid.base.data.OpenProvider

internal object GetOpenProviderUseCaseExecute : (List<OpenProvider>) -> OpenProvidersResult {
    override fun invoke(providersList: List<OpenProvider>): OpenProvidersResult = OpenProvidersResult(
        providers = providersList
    )
}
