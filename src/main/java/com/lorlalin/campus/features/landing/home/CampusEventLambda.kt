/*
 * Forwards each campus contract event through the binder to the controller's campus store, so a
 * view can post events as a plain function call.
 */
package com.lorlalin.campus.features.landing.home

import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.campus.HomeCampusContract

class CampusEventLambda(
    private val binder: Binder,
    private val controller: CustomHomeControllerImpl
) : (HomeCampusContract.Event) -> Unit {
    override fun invoke(p1: HomeCampusContract.Event) {
        binder.dispatchEvent(p1, controller.campusStore)
    }
}
