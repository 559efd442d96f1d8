/*
 * Adapts observed values into campus-store events. transform maps each value, and a null result is
 * dropped. Any other result is cast to HomeCampusContract.Event and dispatched through the Binder
 * to the controller's campusStore.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.landing.home.campus.HomeCampusContract
import app.wiring.Binder

internal class HomeCampusFlowObserver<T>(
    private val transform: (T) -> Any?,
    private val target: Binder,
    private val controller: CustomHomeControllerImpl
) : Observer<T> {
    override fun onChanged(value: T) {
        transform(value)?.let { transformed: Any ->
            target.dispatchEvent(transformed as HomeCampusContract.Event, controller.campusStore)
        }
    }
}
