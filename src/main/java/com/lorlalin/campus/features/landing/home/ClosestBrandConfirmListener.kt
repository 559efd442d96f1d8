/*
 * On a click, reads the dialog's do-not-ask-again checkbox and sends OnClosestCampusConfirmed with
 * confirmed set to true to the home controller's input. Only then does it cancel the dialog.
 */
package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.features.landing.home.HomeController
import android.content.DialogInterface
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.brands.ClosestBrand

internal class ClosestBrandConfirmListener(
    private val dialog: AlertDialog, private val navigator: HomeNavigator, private val closestBrand: ClosestBrand
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, whichButton: Int) {
        val checkbox = dialog.findViewById<CheckBox>(R.id.alert_dialog_checkbox)
        // A checkbox missing from the dialog's layout counts as unchecked, so doNotAskAgain
        // becomes false.
        val doNotAskAgain = checkbox?.isChecked ?: false
        navigator.controller.input(HomeController.Input.OnClosestCampusConfirmed(closestBrand, true, doNotAskAgain))
        dialogInterface!!.cancel()
    }
}
