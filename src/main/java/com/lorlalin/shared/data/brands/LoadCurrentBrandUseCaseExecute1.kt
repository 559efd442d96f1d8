/*
 * Emits the bare loading marker, with no data, into a collector of load-current-brand results.
 */
package com.lorlalin.shared.data.brands

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

internal suspend fun FlowCollector<Result<LoadCurrentBrandUseCaseResult>>.emitLoading() {
    this
        .emit(
            Result.Loading,
        )
}
