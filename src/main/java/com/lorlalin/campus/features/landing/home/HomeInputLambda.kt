package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.features.landing.home.HomeContract

class HomeInputLambda(
    private val controller: HomeController
) : (HomeContract.HomeInput) -> Unit {
    override fun invoke(p1: HomeContract.HomeInput) {
        // Every home input goes into the controller's event channel, which HomeBindingLambda
        // observes twice.
        controller.eventChannel.setValue(p1)
    }
}
