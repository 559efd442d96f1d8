/*
 * Wraps an upstream Boolean flow so that each collect call subscribes to upstream through a fresh
 * CheckEmailCollector. Items are mapped as they arrive, nothing is buffered, and upstream runs
 * once per collection.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2 as Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CheckEmailMappedFlow(
    private val upstream: Flow<Result<Boolean>>,
    private val request: CheckEmailUseCase.CheckEmailRequest
) : Flow<Result<CheckEmailUseCase.CheckEmailResult>> {
    override suspend fun collect(collector: FlowCollector<Result<CheckEmailUseCase.CheckEmailResult>>) {
        upstream.collect(
            CheckEmailCollector(
                downstream = collector,
                request = request
            )
        )
    }
}
