/*
 * Generic observer that runs each value through `mapper` and sends non-null results to
 * `output.output` via `DefaultBinder`. When the mapper returns null, nothing is sent.
 */
package com.lorlalin.shared.features.profile.password.transformers

import androidx.lifecycle.Observer
import app.wiring.DefaultBinder
import com.lorlalin.shared.features.profile.password.ChangePasswordController

class EventsToOutputObserver<T>(private val mapper: (T?) -> ChangePasswordController.Event?,
                                private val output: ChangePasswordController.Output) : Observer<T> {

    override fun onChanged(value: T) {
        val res = mapper(value)

        if (res != null) {
            DefaultBinder().sendOutput(res) { output.output(res) }
        }
    }
}
