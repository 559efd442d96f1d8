/*
 * Lists the inputs the favorites controller accepts: a chosen location, a selected delivery time
 * slot, a confirmed location, a browse-menu request and a dismissed dialog.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.order.TimeSlotOrderData

sealed class FavoritesControllerInput {
    data class LocationChosenInput(val chosenLocationData: ChosenLocationData) : FavoritesControllerInput()
    data class DeliveryTimeSlotSelectedInput(val data: TimeSlotOrderData) : FavoritesControllerInput()
    data class OnLocationConfirmedInput(val location: Location): FavoritesControllerInput()
    data class BrowseMenuForLocationInput(val location: Location): FavoritesControllerInput()
    /**
     * Carries no data, so one shared instance serves every dismissal.
     */
    object DialogDismissedInput: FavoritesControllerInput()
}
