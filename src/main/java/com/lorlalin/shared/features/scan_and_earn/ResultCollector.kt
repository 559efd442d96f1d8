/*
 * Hands every emission of a use-case flow, cast to Result, straight to the view model's
 * applyResult.
 */
package com.lorlalin.shared.features.scan_and_earn

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

internal class ResultCollector<T>(private val viewModel : ScanAndEarnViewModel) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        val result = value as Result<Any>
        viewModel.applyResult(result)
    }
}
