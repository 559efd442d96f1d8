/*
 * Hands every successful brand result to the view model's applyResult, one call per emission, in
 * the order the flow delivers them.
 */
package com.lorlalin.shared.features.landing.home.campus

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for the selected brand use case.
 */
internal class BrandCollector(
    private val viewModel: HomeCampusViewModel,
) : FlowCollector<Result2.Success<*>> {

    override suspend fun emit(value: Result2.Success<*>) {
        viewModel.applyResult(value)
    }

}
