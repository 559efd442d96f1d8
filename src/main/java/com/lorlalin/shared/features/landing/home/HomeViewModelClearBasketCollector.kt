/*
 * Collects clear-basket results and applies each one to the view model before any success callback
 * runs.
 */
package com.lorlalin.shared.features.landing.home

import app.api2.Result2
import app.functions.NoArgFunction
import kotlinx.coroutines.flow.FlowCollector

internal class HomeViewModelClearBasketCollector<T>(
    private val model: HomeViewModel,
    private val onSuccess: NoArgFunction,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val result = value as Result2<*>
        model.applyResult(result)
        // onSuccess fires after applyResult and only for Success results; errors are applied and
        // nothing else happens.
        if (result is Result2.Success) onSuccess.invoke()
    }
}
