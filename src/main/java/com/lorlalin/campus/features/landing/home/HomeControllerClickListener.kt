package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.features.landing.home.HomeController

/** Hands a home output to the fragment's output handler, as the other home observers do. */
class HomeControllerClickListener(private val controller: CustomHomeControllerImpl) : (HomeController.Output) -> Unit {
    override fun invoke(output: HomeController.Output) {
        controller.fragmentCallback.listOutput(output)
    }
}
