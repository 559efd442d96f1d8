/*
 * Turns a PermissionDialog's outcome into controller events for the scan screen. Cancelling sends
 * Dismissed and leaves the dialog open. A denial or a grant reports only the first permission and
 * then closes the dialog.
 */
package com.lorlalin.shared.features.cpg

import com.lorlalin.shared.features.permissions.PermissionDialog

class PermissionDialogCallback(
    private val fragment: ScanItemAndPayFragment,
    private val dialog: PermissionDialog
) : PermissionDialog.PermissionCallback {

    @Override
    override fun onCancelled(permissions: Array<String>) {
        fragment.controller.input(ScanItemContract.ScanItemEvent.Dismissed)
    }

    @Override
    override fun onDenied(permission: Array<String>, p1: Boolean) {
        // first() throws NoSuchElementException on an empty array.
        fragment.controller.input(ScanItemContract.ScanItemEvent.OnPermissionDeniedEvent(permission.first()))
        dialog.dismiss()
    }

    @Override
    override fun onGranted(permissions: Array<String>) {
        fragment.controller.input(ScanItemContract.ScanItemEvent.OnPermissionAllowedEvent(permissions.first()))
        dialog.dismiss()
    }
}
