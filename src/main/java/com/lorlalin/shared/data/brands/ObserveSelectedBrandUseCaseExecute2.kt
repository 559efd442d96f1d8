/*
 * Reports an exception from observing the selected brand as an emitted failure result, and
 * rethrows any other throwable.
 */
package com.lorlalin.shared.data.brands

import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

internal suspend fun FlowCollector<Result<ObserveSelectedBrandUseCaseResult>>.emitObserveError(
    e: Throwable,
) {
    when (
        e
    ) {
        is Exception -> {
            this
                .emit(
                    e.toFailure(),
                )
        }

        else -> {
            // Throwables that are not Exceptions stay unconverted and propagate to the caller.
            throw e
        }
    }
}
