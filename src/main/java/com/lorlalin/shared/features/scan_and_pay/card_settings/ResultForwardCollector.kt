/*
 * Forwards every value the flow emits straight to the view model's applyResult as a Result2, so a
 * value of any other type fails the cast.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class ResultForwardCollector<T>(val viewModel: CardSettingsViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
    }
}
