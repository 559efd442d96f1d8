/*
 * Function object that stores each controller input as the controller's current inputs value.
 */
package com.lorlalin.shared.features.favorites

internal class FavoritesControllerInputLambda(
    private val controller: FavoritesControllerImpl,
) : (FavoritesControllerInput) -> Unit {

    override fun invoke(input: FavoritesControllerInput) {
        controller.inputs.value = input
    }
}
