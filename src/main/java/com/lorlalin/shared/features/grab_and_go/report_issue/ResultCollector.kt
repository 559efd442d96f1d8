/*
 * Forwards each collected value to applyResult after casting it to Result2, and is used for the
 * cached customer flow started at construction.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class ResultCollector<T> (
    private val viewModel: ReportIssueViewModel
) : FlowCollector<T>
{
    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
    }
}
