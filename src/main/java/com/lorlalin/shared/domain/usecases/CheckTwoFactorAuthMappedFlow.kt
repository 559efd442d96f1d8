/*
 * Cold flow over the upstream Boolean results: each collect starts a new upstream collection
 * through a new CheckTwoFactorAuthCollector bound to the given request. Mapping happens inline
 * with no buffering, and exceptions thrown upstream or downstream propagate out of collect.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2 as Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps the two-factor check results for CheckTwoFactorAuthUseCase
internal class CheckTwoFactorAuthMappedFlow(
    private val upstream: Flow<Result<Boolean>>,
    private val request: CheckTwoFactorAuthUseCase.CheckTwoFactorAuthRequest
) : Flow<Result<CheckTwoFactorAuthUseCase.CheckTwoFactorAuthResult>> {
    override suspend fun collect(collector: FlowCollector<Result<CheckTwoFactorAuthUseCase.CheckTwoFactorAuthResult>>) {
        upstream.collect(
            CheckTwoFactorAuthCollector(
                downstream = collector,
                request = request
            )
        )
    }
}
