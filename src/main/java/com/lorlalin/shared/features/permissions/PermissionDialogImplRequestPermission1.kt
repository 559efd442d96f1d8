/*
 * A callback that reports the held permissions as granted to the listener that the dialog's
 * getListener returns.
 */
package com.lorlalin.shared.features.permissions

internal class PermissionDialogImplRequestPermission1(private val dialog: PermissionDialogImpl, private val permissions: Array<String>) :
    () -> Unit {
    override fun invoke() {
        dialog.getListener()?.onGranted(permissions)
    }
}
