package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.presentation.adapter.PredictionItem

/**
 * All the one-off UI side-effects that can be triggered during the lifecycle
 * of the edit delivery address Dialog.
 */
sealed class EditAddressEffect {

    /** Emitted when a new address has been added. */
    data class AddressAddedEffect(val deliveryAddress: DeliveryAddress) : EditAddressEffect()

    /** Clears the current text input from the search field. */
    object ClearSearchEffect : EditAddressEffect()

    /** Emits a signal to close the address selection dialog without any result. */
    object DismissEffect : EditAddressEffect()

    /** Hides the on-screen keyboard. */
    object HideKeyboardEffect : EditAddressEffect()

    /** Hides the full-screen loading indicator. */
    object HideLoadingEffect : EditAddressEffect()

    /** Shows a general-purpose error dialog with a given message. */
    data class ErrorEffect(val message: String) : EditAddressEffect()

    /** Shows a prominent error dialog. */
    object ShowErrorDialogEffect :
        EditAddressEffect()

    /** Emits an effect to signal navigation back to the previous screen in the backstack. */
    object NavigateBackEffect :
        EditAddressEffect()


    /** Shows the full-screen loading indicator. */
    object ShowLoadingEffect : EditAddressEffect()

    /** Shows the user the GPS is Off dialog */
    object ShowLocationEffect : EditAddressEffect()

    /** Shows the no-street-address dialog. */
    object ShowNoStreetAddressEffect : EditAddressEffect()

    /** Shows the map view. */
    object ShowMapEffect : EditAddressEffect()

    /** Commands the map to move the camera to a new set of coordinates. */
    data class MoveMapEffect(val to: LatLng) : EditAddressEffect()

    /**
     * Emits a list of address suggestions to be displayed in the search results. */
    data class ShowSearchSuggestionsEffect(
        val suggestions: List<PredictionItem.AddressSuggestion>,
    ) : EditAddressEffect()

    /**
     * Effect to prompt the dialog to request the location permission from the user. */
    object ShowPermissionEffect : EditAddressEffect()


}
