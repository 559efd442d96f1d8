/*
 * Relays a PermissionDialog's outcome to the location identifier view model. Granted and denied
 * each send one event and then dismiss the dialog, while cancelling finishes the activity without
 * dismissing it.
 */
package com.lorlalin.shared.features.cpg.flow

import com.lorlalin.shared.features.permissions.PermissionDialog

internal class PermissionRequestListener(
    private val activity: LocationIdentifierActivity,
    private val dialog: PermissionDialog,
    private val permissions: Array<String>
) : PermissionDialog.PermissionCallback {

    override fun onGranted(permissions: Array<String>) {
        activity.viewModel.handleEvent(event = LocationIdentifierEvent.OnPermissionGrantedEvent(permissions))

        dialog.dismiss()
    }

    override fun onDenied(permission: Array<String>, canShowAgain: Boolean) {
        // Reports the permissions given at construction, not the array passed to this callback,
        // and ignores canShowAgain.
        activity.viewModel.handleEvent(event = LocationIdentifierEvent.OnPermissionDeniedEvent(this.permissions))

        dialog.dismiss()
    }

    override fun onCancelled(permissions: Array<String>) {
        activity.finish()
    }
}
