/*
 * Maps a controller input to the matching favorites store event and carries its payload over. The
 * when has no else branch, so every input case must be listed here.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.features.favorites.FavoritesContract.FavoritesEvent

internal class FavoritesInputToLocationDeliveryStoreEventMapper :
    (FavoritesControllerInput?) -> FavoritesEvent? {
    override fun invoke(input: FavoritesControllerInput?): FavoritesEvent? {
        return when (input) {
            is FavoritesControllerInput.LocationChosenInput -> FavoritesEvent.OnLocationGotForOrderEvent(input.chosenLocationData)
            is FavoritesControllerInput.DeliveryTimeSlotSelectedInput -> FavoritesEvent.OnDeliveryTimeSlotSelectedEvent(
                input.data,
            )
            // Dismissing the dialog maps to SingletonEvent, which takes no payload.
            FavoritesControllerInput.DialogDismissedInput -> FavoritesEvent.SingletonEvent
            is FavoritesControllerInput.OnLocationConfirmedInput -> FavoritesEvent.OnLocationConfirmedEvent(
                input.location,
            )
            is FavoritesControllerInput.BrowseMenuForLocationInput -> FavoritesEvent.OnBrowseMenuForLocationEvent(
                input.location,
            )
            // A null input yields a null event instead of throwing.
            null -> null
        }
    }
}
