/*
 * Maps each observed value to a history output; when non-null, it goes with the output callback to
 * a binder lambda on a fresh DefaultBinder.
 */
package com.lorlalin.shared.features.history.contracts

import androidx.lifecycle.Observer
import app.wiring.DefaultBinder

class EventsToOutputObserver<T>(
    private val mapping: (T?) -> HistoryFlow.Output?,
    private val output: (HistoryFlow.Output) -> Unit,
) : Observer<T> {
    override fun onChanged(value: T) {
        mapping(value)?.let { result ->
            EventsToOutputBinderLambda(result, output)(DefaultBinder())

        }
    }
}
