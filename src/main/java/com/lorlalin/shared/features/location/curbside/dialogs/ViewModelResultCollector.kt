/*
 * Casts each emitted value to Result2 and hands it to applyResult; the view model's init customer
 * load uses it.
 */
package com.lorlalin.shared.features.location.curbside.dialogs

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class ViewModelResultCollector<T : Any>(val viewModel: CurbsideInfoViewModel) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
    }
}
