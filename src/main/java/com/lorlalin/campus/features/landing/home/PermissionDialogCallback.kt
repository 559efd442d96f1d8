/*
 * Turns PermissionDialog results into HomeController.Input.OnLocationPermissionGranted inputs on
 * owner.controller. A grant sends (true, false), a denial passes the dialog's neverAskAgain flag
 * through, and a cancellation sends (false, false). The granted and denied paths send the input
 * first and then dismiss dialog, while the cancelled path leaves dismissal to the dialog itself.
 */
package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.features.landing.home.HomeController
import com.lorlalin.shared.features.landing.home.HomeContract
import com.lorlalin.shared.features.permissions.PermissionDialog

class PermissionDialogCallback(
  private val owner: HomeNavigator,
  private val dialog: PermissionDialog
) : PermissionDialog.PermissionCallback {

  override fun onCancelled(permissions: Array<String>) {
    owner.controller.input(HomeController.Input.OnLocationPermissionGranted(false, false))
  }

  override fun onDenied(
    permission: Array<String>,
    neverAskAgain: Boolean
  ) {
    owner.controller.input(
        HomeController.Input.OnLocationPermissionGranted(
            granted = false,
            neverAskAgain = neverAskAgain
        )
    )
    dialog.dismiss()
  }

  override fun onGranted(permissions: Array<String>) {
    owner.controller.input(
        HomeController.Input.OnLocationPermissionGranted(true, false)
    )
    dialog.dismiss()
  }

}
