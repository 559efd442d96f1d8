/*
 * Forwards every item of the postal-code flow to the view model unchanged; an item that is not a
 * Result2 fails the cast.
 */
package com.lorlalin.shared.features.profile

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class PostalCodeCollector<T> internal constructor(
    private val viewModel: ProfileViewModel
) : FlowCollector<T> {

    override suspend fun emit(result: T) {
        val typeCastedResult = result as Result2<*>
        viewModel.applyResult(typeCastedResult)
    }
}
