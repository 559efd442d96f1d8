/*
 * Forwards each flow item to the view model; the cast accepts only Result2.Success, so
 * CustomerLoader places CustomerFilter in front of it.
 */
package com.lorlalin.shared.features.profile

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class CustomerCollector<T> internal constructor(
    private val viewModel: ProfileViewModel
) : FlowCollector<T> {

    override suspend fun emit(result: T) {
        val typeCastedResult = result as Result2.Success<*>
        viewModel.applyResult(typeCastedResult)
    }
}
