/*
 * A callback that reports the held permissions as denied, with doNotAskAgain true when the system
 * would show no rationale for the first permission.
 */
package com.lorlalin.shared.features.permissions

internal class PermissionDialogImplRequestPermission2(private val dialog: PermissionDialogImpl, private val permissions: Array<String>) :
    () -> Unit {
    override fun invoke() {
        val doNotAskAgain = !dialog.shouldShowRequestPermissionRationale(permissions.first())
        dialog.getListener()?.onDenied(permissions, doNotAskAgain)
    }
}
