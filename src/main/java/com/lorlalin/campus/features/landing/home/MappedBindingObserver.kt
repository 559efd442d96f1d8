/*
 * Maps each observed value to an optional home output and sends it through the binder to the
 * fragment callback's listOutput only when the mapper returns non-null; null results are dropped.
 */
package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.features.landing.home.HomeController
import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.HomeContract

class MappedBindingObserver<T>(
    private val mapper: (T) -> HomeController.Output?,
    private val binder: Binder,
    private val controller: CustomHomeControllerImpl
) : Observer<T> {
    override fun onChanged(value: T) {
        mapper.invoke(value)?.let { homeOutput ->
            binder.sendOutput(homeOutput, controller.fragmentCallback.listOutput)
        }
    }
}
