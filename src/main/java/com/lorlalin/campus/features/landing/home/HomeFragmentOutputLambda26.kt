package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.features.landing.home.HomeContract

class HomeFragmentOutputLambda26(
    private val controller: HomeController
) : (HomeContract.HomeOutput) -> Unit {
    override fun invoke(p1: HomeContract.HomeOutput) {
        // Looks up the fragment's output handler on each call, then forwards the output unchanged.
        controller.fragmentCallback.getOutputHandler().invoke(p1)
    }
}
