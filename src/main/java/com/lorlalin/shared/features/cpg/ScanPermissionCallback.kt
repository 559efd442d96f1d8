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
    override fun onDismissed(permissions: Array<String>?) {
        // Dismissal sends Dismissed without any permission list.
        fragment.controller.getInput().invoke(ScanItemContract.ScanItemEvent.Dismissed)
    }

    @Override
    override fun onPermissionsDenied(permissions: Array<String>, p1: Boolean) {
        fragment.controller.getInput().invoke(ScanItemContract.ScanItemEvent.OnPermissionDenied(permissions.toList()))
        // The dialog closes only after the controller has received the result.
        dialog.dismiss()
    }

    @Override
    override fun onPermissionsGranted(permissions: Array<String>) {
        fragment.controller.getInput().invoke(ScanItemContract.ScanItemEvent.PermissionsGranted(permissions.toList()))
        dialog.dismiss()
    }
}
