/*
 * Forwards each value a use-case flow emits to the check view model's applyResult, cast to Result.
 */
package com.lorlalin.shared.features.scan_and_earn.check

import app.api2.Result2 as Result
import kotlinx.coroutines.flow.FlowCollector

internal class CheckEventCollector<T>(private val viewModel: ScanAndEarnCheckViewModel): FlowCollector<T> {

    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result<*>)
    }

}
