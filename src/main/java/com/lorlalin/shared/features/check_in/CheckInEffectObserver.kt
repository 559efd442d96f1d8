/*
 * Observer that runs each delivered value through a mapper. When the result is not null, it casts
 * the result to CheckInEvent and passes it to the controller's view model.
 */
package com.lorlalin.shared.features.check_in

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.check_in.CheckInContract.CheckInEvent
import com.lorlalin.shared.features.check_in.CheckInController.CheckInControllerImpl

class CheckInEffectObserver<T> constructor(
    private val mapper: (T) -> Any?,
    private val controller: CheckInControllerImpl,
) : Observer<T> {
    override fun onChanged(value: T) {
        val effect = mapper(value)
        // Null means the value has no event. A non-null result of another type throws
        // ClassCastException.
        if (effect != null) {
            controller.viewModel.handleEvent(effect as CheckInEvent)
        }
    }
}
