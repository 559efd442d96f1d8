/*
 * Handles a message dialog about one location: any action, whatever its id, sends a browse-menu
 * input for that location, while cancel, dismiss and confirm do nothing.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog

class FavoritesLocationDialogListener(
    private val fragment: FavoritesFragment,
    private val location: Location
) : MessageDialog.Listener {

    override fun onCancelled() {
    }

    override fun onDismissed() {
    }

    override fun onConfirmed() {
    }

    override fun onAction(actionId: Int?) {
        fragment.controller.input(FavoritesControllerInput.BrowseMenuForLocationInput(location))
    }

}
