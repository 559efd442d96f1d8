/*
 * Forwards each emitted value to the view model's applyResult after casting it to Result2, so any
 * other type throws ClassCastException.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class FlowResultCollector<T> (
    private val viewModel: ReportIssueViewModel
) : FlowCollector<T>
{
    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
    }
}
