/*
 * Each observed value is mapped to a HomeCampusContract.Event. A non-null event is dispatched
 * through handler to target.campusStore, which is read at dispatch time, and null is ignored.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.campus.HomeCampusContract

class CampusStateObserver<T>(
    private val mapper: (T) -> HomeCampusContract.Event?,
    private val handler: Binder,
    private val target: CustomHomeControllerImpl
) :
        Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.dispatchEvent(it, target.campusStore)
        }
    }
}
