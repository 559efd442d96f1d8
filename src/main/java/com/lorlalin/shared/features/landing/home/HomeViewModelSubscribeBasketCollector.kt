/*
 * Forwards every basket emission to the view model as a Result2; non-Result2 values make the cast
 * throw.
 */
package com.lorlalin.shared.features.landing.home

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

internal class HomeViewModelSubscribeBasketCollector(private val model: HomeViewModel) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val result = value as Result2<*>
        model.applyResult(result)
    }
}
