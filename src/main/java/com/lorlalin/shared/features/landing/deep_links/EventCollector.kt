/*
 * Passes each emitted value on to applyResult; any value that is not a Result2 makes the cast
 * throw.
 */
package com.lorlalin.shared.features.landing.deep_links

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as DataResult

class EventCollector<T>(
    val viewModel: DeepLinkViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {

        viewModel.applyResult(value as DataResult<*>)

    }

}
