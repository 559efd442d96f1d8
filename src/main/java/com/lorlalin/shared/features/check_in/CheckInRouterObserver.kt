/*
 * Mirrors CheckInEffectObserver on the output side. Each value is mapped, and a non-null result is
 * cast to CheckInEffect and handed to the router's effectHandler.
 */
package com.lorlalin.shared.features.check_in

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.check_in.CheckInController.CheckInControllerImpl
import com.lorlalin.shared.features.check_in.CheckInController.CheckInEffect

class CheckInRouterObserver<T> constructor(
    private val mapper: (T) -> Any?,
    private val controller: CheckInControllerImpl,
) : Observer<T> {
    override fun onChanged(value: T) {
        val effect = mapper(value)
        // Null results are dropped. A result of any other type throws ClassCastException.
        if (effect != null) {
            controller.router.effectHandler(effect as CheckInEffect)
        }
    }
}
