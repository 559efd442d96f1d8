package com.lorlalin.shared.features.profile

import android.content.DialogInterface

/**
 * Passes each button press on to handler, with the dialog and the button pressed.
 */
class ProfileDialogClickListener(
    private val source: Int,
    private val handler: (DialogInterface, Int) -> Unit
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        // 0 is used by the profile screen, any other value by the sign-up screen
        when (source) {
            0 -> handler(dialog, which)

            else -> handler(dialog, which)
        }
    }
}
