/*
 * Shows a message dialog saying an offer could not be applied, with its title, message and okay
 * button taken from string resources.
 */
package com.lorlalin.shared.features.rewards.order

import androidx.fragment.app.FragmentManager
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.text.TextMessage
import app.wiring.SharedApplication

object OfferErrorDialog {

    fun show(parentFragmentManager: FragmentManager) {
        // The builder comes from the application-wide dialog factory, so
        // SharedApplication.INSTANCE must be set before show runs.
        SharedApplication.INSTANCE.dialogFactory.messageDialogBuilder().apply {
            // Each text passes an empty argument list, so the strings are used without format
            // arguments.
            params.title = TextMessage.ResourceTextMessage(
                R.string.mgn_dialog_apply_offer_error_title,
                emptyArray<Any>().toList()
            )

            params.message = TextMessage.ResourceTextMessage(
                R.string.mgn_dialog_apply_offer_error_msg,
                emptyArray<Any>().toList()
            )

            params.positiveButton = TextMessage.ResourceTextMessage(
                R.string.mgn_button_okay,
                emptyArray<Any>().toList()
            )

            params.dismissOnConfigChange = true
        }.create().show(parentFragmentManager, null)
    }
}
