/*
 * Turns a flow of Result2 carrying a plain String into a flow of Result2 carrying
 * ResetPasswordSuccessResult. Each upstream value is mapped to exactly one downstream value.
 */
package com.lorlalin.shared.features.registration.reset

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class ExecuteMapFlow(
    private val upstream: Flow<Result2<String>>,
) : Flow<Result2<ResetPasswordUseCase.ResetPasswordSuccessResult>> {
    override suspend fun collect(collector: FlowCollector<Result2<ResetPasswordUseCase.ResetPasswordSuccessResult>>) {
        // Each collect call wraps the caller in a new Collector and collects upstream again, so
        // every collector gets its own run of the upstream flow.
        upstream.collect(Collector(collector))
    }

    private class Collector(
        private val downstream: FlowCollector<Result2<ResetPasswordUseCase.ResetPasswordSuccessResult>>,
    ) : FlowCollector<Result2<String>> {
        override suspend fun emit(value: Result2<String>) {
            // Success("abc") becomes Success(ResetPasswordSuccessResult("abc")), Error keeps its
            // exception, and Loading passes through unchanged.
            downstream.emit(
                when (value) {
                    is Result2.Success -> Result2.Success(
                        ResetPasswordUseCase.ResetPasswordSuccessResult(value.data),
                    )
                    is Result2.Error -> Result2.Error(value.exception)
                    Result2.Loading -> Result2.Loading
                },
            )
        }
    }
}
