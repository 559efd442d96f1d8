/*
 * Receives the camera permission dialog's result for the check-in Activity. A grant sends a
 * refresh input to the controller, while a denial, permanent or not, and a cancellation both
 * finish the Activity.
 */
package com.lorlalin.shared.features.check_in

import com.lorlalin.shared.features.check_in.CheckInController.CheckInInput

import com.lorlalin.shared.features.permissions.PermissionDialog

internal class CheckInPermissionCallback(private val activity: CheckInActivity)
  : PermissionDialog.PermissionCallback {

  override fun onGranted(permissions: Array<String>) {
    activity.controller.input(CheckInInput.OnRefreshInput)
  }

  override fun onDenied(permission: Array<String>, permanentlyDenied: Boolean) {
    finishOnDenied(permission)
  }

  override fun onCancelled(permissions: Array<String>) {
    finishOnDenied(permissions)
  }

  fun finishOnDenied(permissions: Array<String>) {
    // Finish the Activity when we can't get permission.
    activity.finish()
  }
}
