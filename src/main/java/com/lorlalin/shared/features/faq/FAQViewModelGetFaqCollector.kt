/*
 * Forwards each emitted FAQ result, whether loading, success or error, to the view model's
 * applyResult in emission order.
 */
package com.lorlalin.shared.features.faq

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

internal class FAQViewModelGetFaqCollector(
    private val viewModel: FAQViewModel
) : FlowCollector<Result2<FAQResult>> {
    override suspend fun emit(value: Result2<FAQResult>) {
        viewModel.applyResult(value)
    }
}
