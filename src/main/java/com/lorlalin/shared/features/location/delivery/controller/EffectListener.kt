/*
 * Relays each controller effect to the function returned by the controller presenter's effects(),
 * which is fetched anew for every effect.
 */
package com.lorlalin.shared.features.location.delivery.controller

internal class EffectListener(controller: LocationDeliveryControllerImpl) :
    (LocationDeliveryController.LocationDeliveryEffect) -> Unit {

    private val controller = controller

    override fun invoke(effect: LocationDeliveryController.LocationDeliveryEffect) {
        controller.presenter.effects().invoke(effect)
    }

}
