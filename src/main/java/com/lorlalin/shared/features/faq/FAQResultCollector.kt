/*
 * Adapts a downstream collector of FAQ results so it accepts loaded groups: success data is
 * wrapped in an FAQResult, while loading and error, with its exception, pass through as the same
 * states.
 */
package com.lorlalin.shared.features.faq

import app.api2.Result2
import com.lorlalin.shared.data.ui.FAQGroup
import kotlinx.coroutines.flow.FlowCollector

class FAQResultCollector(
    private val collector: FlowCollector<Result2<FAQResult>>
) : FlowCollector<Result2<List<FAQGroup>>> {
    override suspend fun emit(value: Result2<List<FAQGroup>>) {
        val it = when (value) {
            is Result2.Success -> Result2.Success(FAQResult(value.data))
            Result2.Loading -> Result2.Loading
            is Result2.Error -> Result2.Error(value.exception)
        }
        collector.emit(it)
    }
}
