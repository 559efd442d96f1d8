package com.lorlalin.shared.features.help

import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.IconType

/**
 * Turns controller outputs into navigation and dialogs. Branches need the fragment attached,
 * because requireContext throws otherwise, and need its router already assigned in onViewCreated.
 */
class FragmentOutputProvider(private val fragment: HelpDialogFragment) : HelpOutputProvider {
    override val output: (HelpController.Output) -> Unit = { effect ->
        when (effect) {
            is HelpController.Output.PreparedTicketEffect -> {
                with(effect) {
                    fragment.router.openTicket(fragment.requireContext(), ticketWithRecipient, fragment.flowData)
                }
            }

            HelpController.Output.RetryEffect -> fragment.showNoInternetDialog()

            is HelpController.Output.ShowServerError -> {
                fragment.showMessageDialog(IconType.WARNING, effect.exception, fragment.getString(R.string.mgn_label_ok), null)
            }

            HelpController.Output.ContactEffect -> fragment.router.openChat(fragment.requireContext())
            HelpController.Output.DismissEffect -> fragment.router.dismiss()
        }
    }
}
