/*
 * Turns observed values into landing events for the main store. A non-null transform result is
 * cast to LandingContract.LandingEvent and dispatched through the Binder to controller.mainStore,
 * and null results are skipped.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.landing.LandingContract
import app.wiring.Binder

internal class HomeLandingRouteObserver<T>(
    private val transform: (T) -> Any?,
    private val target: Binder,
    private val controller: CustomHomeControllerImpl
) : Observer<T> {
    override fun onChanged(value: T) {
        transform(value)?.let { transformed: Any ->
            target.dispatchEvent(transformed as LandingContract.LandingEvent, controller.mainStore)
        }
    }
}
