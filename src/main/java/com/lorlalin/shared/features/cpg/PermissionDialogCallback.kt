package com.lorlalin.shared.features.cpg

import com.lorlalin.shared.features.permissions.PermissionDialog

/**
 * Forwards permission results to the scan controller. The dialog closes itself after a grant or a
 * denial.
 */
class PermissionDialogCallback(
    private val fragment: ScanItemAndPayFragment,
    private val dialog: PermissionDialog
) : PermissionDialog.PermissionCallback {

    @Override
    override fun onDismissed(permissions: Array<String>?) {
        // Closing without a choice sends Dismissed, with no permissions attached.
        fragment.controller.getInput().invoke(ScanItemContract.ScanItemEvent.Dismissed)
    }

    @Override
    override fun onPermissionsDenied(permission: Array<String>, p1: Boolean) {
        fragment.controller.getInput().invoke(ScanItemContract.ScanItemEvent.OnPermissionDenied(permission.toList()))
        // The result is sent first and the dialog is closed afterwards.
        dialog.dismiss()
    }

    @Override
    override fun onPermissionsGranted(permissions: Array<String>) {
        fragment.controller.getInput().invoke(ScanItemContract.ScanItemEvent.PermissionsGranted(permissions.toList()))
        dialog.dismiss()
    }
}
