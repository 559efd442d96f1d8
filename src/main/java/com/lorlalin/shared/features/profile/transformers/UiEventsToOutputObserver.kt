/*
 * Maps each observed UI value to an outer profile effect with the supplied mapping. A non-null
 * result goes through a fresh DefaultBinder to transformer.dependencies.output via a lambda, and
 * null results are dropped.
 */
package com.lorlalin.shared.features.profile.transformers

import androidx.lifecycle.Observer
import app.wiring.DefaultBinder
import com.lorlalin.shared.features.profile.ProfileContract

class UiEventsToOutputObserver<T>(
    private val mapping: (T) -> ProfileContract.ProfileEffect?,
    private val transformer: ProfileIoTransformer
) :
    Observer<T> {
    override fun onChanged(data: T) {
        val event = mapping(data)
        event?.let {
            with(DefaultBinder()) {
                sendOutput(it) { output -> transformer.dependencies.output(output) }
            }
        }
    }

}
