package com.lorlalin.shared.features.cpg

import com.lorlalin.shared.features.permissions.PermissionDialog

/**
 * Relays the permission dialog's results to the scan controller. The dialog is dismissed after a
 * grant or a denial.
 */
class ScanPermissionCallback(
    private val fragment: ScanItemAndPayFragment,
    private val dialog: PermissionDialog
) : PermissionDialog.PermissionCallback {

    @Override
    override fun onCancelled(permissions: Array<String>) {
        // Dismissal sends Dismissed without any permission list.
        fragment.controller.input(ScanItemContract.ScanItemEvent.Dismissed)
    }

    @Override
    override fun onDenied(permissions: Array<String>, p1: Boolean) {
        fragment.controller.input(ScanItemContract.ScanItemEvent.OnPermissionDeniedEvent(permissions.first()))
        // The dialog closes only after the controller has received the result.
        dialog.dismiss()
    }

    @Override
    override fun onGranted(permissions: Array<String>) {
        fragment.controller.input(ScanItemContract.ScanItemEvent.OnPermissionAllowedEvent(permissions.first()))
        dialog.dismiss()
    }
}
