/*
 * Passes each home controller output straight to the fragment callback's listOutput, so the output
 * handler can be handed around as a function value.
 */
package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.features.landing.home.HomeController
import com.lorlalin.shared.features.landing.home.HomeContract

class HomeFragmentOutputLambda26(
    private val controller: CustomHomeControllerImpl
) : (HomeController.Output) -> Unit {
    override fun invoke(p1: HomeController.Output) {
        controller.fragmentCallback.listOutput.invoke(p1)
    }
}
