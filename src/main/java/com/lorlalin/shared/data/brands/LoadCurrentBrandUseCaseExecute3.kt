/*
 * Turns an error raised while loading the brand into a failure result that is emitted to the
 * collector.
 */
package com.lorlalin.shared.data.brands

import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

// Only exceptions are reported; other throwables are dropped silently.
internal suspend fun FlowCollector<Result<LoadCurrentBrandUseCaseResult>>.emitLoadError(
    e: Throwable,
) {
    // With no else branch, this returns without emitting or rethrowing.
    when (
        e
    ) {
        is Exception -> {
            // The collector gets a failure value rather than a thrown error.
            this
                .emit(
                    e.toFailure(),
                )
        }
    }
}
