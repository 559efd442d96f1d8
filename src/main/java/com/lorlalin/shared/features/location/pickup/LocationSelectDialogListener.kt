/*
 * Relays a message dialog's action to the location-select controller. Any action, whatever its id
 * (null included), becomes a Confirm input, while dismiss, cancel and confirm callbacks do
 * nothing.
 */
package com.lorlalin.shared.features.location.pickup

import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.features.location.pickup.controller.LocationSelectController

class LocationSelectDialogListener(val navigator: LocationSelectNavigator) :
    MessageDialog.Listener {
    override fun onAction(actionId: Int?) {
        navigator.controller.input(LocationSelectController.Input.Confirm)
    }

    override fun onDismissed() {}
    override fun onCancelled() {}
    override fun onConfirmed() {}
}
