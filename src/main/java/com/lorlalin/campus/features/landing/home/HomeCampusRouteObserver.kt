/*
 * Maps each observed value with transform and, when the result is non-null, dispatches it through
 * target to the controller's campusStore. A result that is not a HomeCampusContract.Event fails
 * the cast with ClassCastException.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.landing.home.campus.HomeCampusContract
import app.wiring.Binder

internal class HomeCampusRouteObserver<T>(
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
