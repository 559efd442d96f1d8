/*
 * Forwards every customer flow emission to the view model as a Result2; any other value makes the
 * cast throw.
 */
package com.lorlalin.shared.features.landing.home

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

internal class HomeViewModelGetObservableCustomerCollector(private val model: HomeViewModel) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val result = value as Result2<*>
        model.applyResult(result)
    }
}
