package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.features.landing.home.HomeController
import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.HomeContract

class HomeControllerObserver<T>(
    private val mapper: (T) -> HomeController.Output?,
    private val handler: Binder,
    private val controller: CustomHomeControllerImpl
) :
        Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            // fragmentCallback.listOutput is read on every change, so the callback current at that
            // moment receives the output.
            handler.sendOutput(it, controller.fragmentCallback.listOutput)
        }
    }
}
