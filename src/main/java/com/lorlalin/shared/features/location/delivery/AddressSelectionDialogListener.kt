/*
 * Turns the action button of the address-removal dialog into a confirmed-removal event for the
 * fragment's controller. The dismiss, cancel and confirm callbacks do nothing.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.features.location.delivery.controller.LocationDeliveryController

class AddressSelectionDialogListener(
    private val fragment: LocationDeliveryFragment,
    private val listener: LocationDeliveryController.LocationDeliveryEffect?
): MessageDialog.Listener {
    override fun onDismissed() {
    }

    override fun onCancelled() {
    }

    override fun onAction(action: Int?) {
        // listener must be an AskToConfirmAddressRemoveEffect, because the cast takes its id as
        // the address to remove; a null or any other effect makes the cast throw.
        fragment.controller.input(
            LocationDeliveryController.LocationDeliveryEvent.OnUserConfirmedDeliveryAddressRemoveEvent((listener as LocationDeliveryController.LocationDeliveryEffect.AskToConfirmAddressRemoveEffect).id)
        )
    }

    override fun onConfirmed() {
    }

}
