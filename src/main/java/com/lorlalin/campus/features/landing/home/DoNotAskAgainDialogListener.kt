/*
 * Adjusts an AlertDialog once it is shown. It lets the custom panel shrink to any height and
 * labels the checkbox with the do-not-ask-again text. Clicks on the checkbox's surrounding layout
 * go to a CheckBoxToggler holding that checkbox.
 */
package com.lorlalin.campus.features.landing.home

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import com.lorlalin.orderon.R

class DoNotAskAgainDialogListener(private val dialog: AlertDialog) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        // Some tweaks to minimize dialog
        val panel = dialog.findViewById<View>(R.id.customPanel)
        // The lookups happen at show time, after the dialog's content views exist.
        panel?.minimumHeight = 0
        // Setup appearance and action for the checkbox
        val checkbox = dialog.findViewById<CheckBox>(com.lorlalin.orderon.R.id.alert_dialog_checkbox)
        checkbox?.setText(com.lorlalin.orderon.R.string.mgn_label_do_not_ask_again)
        val layout = dialog.findViewById<View>(com.lorlalin.orderon.R.id.alert_dialog_checkbox_layout)
        layout?.setOnClickListener(CheckBoxToggler(checkbox))
    }

}
