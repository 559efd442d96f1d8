/*
 * Each observed value is mapped to a HomeContract.Event. A non-null event is dispatched through
 * handler to target.store, and a null mapping sends nothing.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.HomeContract

class ContentStateObserver<T>(
    private val mapper: (T) -> HomeContract.Event?,
    private val handler: Binder,
    private val target: CustomHomeControllerImpl
) :
        Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.dispatchEvent(it, target.store)
        }
    }
}
