/*
 * Posts each home controller input into the controller's event channel, where observers registered
 * by HomeBindingLambda receive it.
 */
package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.features.landing.home.HomeController
import com.lorlalin.shared.features.landing.home.HomeContract

class HomeInputLambda(
    private val controller: CustomHomeControllerImpl
) : (HomeController.Input) -> Unit {
    override fun invoke(p1: HomeController.Input) {
        controller.eventChannel.setValue(p1)
    }
}
