/*
 * Turns controller outputs into dialog actions. Dismiss shows the no-internet dialog, an error
 * shows a warning with an OK button, and added codes go to an AccessCodesListener before the
 * dialog closes.
 */
package com.lorlalin.shared.features.access_codes.add

import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.IconType

import kotlinx.coroutines.channels.AppHelpers

class AddAccessCodeDialogOutputProvider(
    dialog: AddAccessCodeDialog
) : AddAccessCodeController.OutputListenerProvider {
    /**
     * An error arriving with no attached context is dropped, because its message can only be
     * resolved against a context.
     */
    override val listener: (output: AddAccessCodeController.Output) -> Unit = { output ->
        when (output) {
            is AddAccessCodeController.Output.Dismiss -> dialog.showNoInternetDialog()
            is AddAccessCodeController.Output.Error -> dialog.context?.let { output.message.resolveString(it) }
                ?.let { message -> dialog.showMessageDialog(IconType.WARNING, message, dialog.getString(R.string.mgn_label_ok), null) }
            is AddAccessCodeController.Output.OnAccessCodeAdded -> {
                // If no listener is found, delivery is skipped, but the dialog is still dismissed.
                AppHelpers.findListener(dialog, AddAccessCodeDialog.AccessCodesListener::class.java)
                    ?.onAccessCodesAdded(output.codes)
                dialog.dismiss()
            }
        }
    }
}
