/*
 * Hands each emitted value to the view model unchanged as a Result2; a value of another type makes
 * the cast throw.
 */
package com.lorlalin.shared.features.landing.home.campus

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class CampusPassThroughCollector<T>(private val viewModel: HomeCampusViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val actionResult = value as Result2<*>
        viewModel.applyResult(actionResult)
    }
}
